package cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ads.RewardVideoAd;
import ads.SplashAd;
import util.SdkConfig;

/**
 * The ads that a mediation host's bid loaded, by placement, for the load that follows the bid:
 * the bid's outcome (cacheFlags) and the ad.
 */
public class AdCache {
    public static Map<String, Boolean> cacheFlags = new HashMap<>();
    public static Map<String, RewardVideoAd> rewardVideoAds = new HashMap<>();
    public static Map<String, SplashAd> splashAds = new HashMap<>();

    /** Sets the SDK's app id, as the host's configuration gives it. */
    public static void init(Context context, String appId) {
        SdkConfig.appKey = appId;
    }
}
