/*
 * Adapts a RewardVideoAd from the library to the AnyThink custom rewarded-video adapter API,
 * loading it either directly or through a client-side bidding request. startBiddingRequest loads
 * the ad and reports a price to the bidding listener, leaving the ad and a success flag in the
 * shared AdCache maps. The following loadCustomNetworkAd for the same unit id finds that flag,
 * reports the cached outcome without loading again, adopts the cached instance and clears the
 * flag. Without a preceding bid, loadCustomNetworkAd calls startLoad directly. Library events are
 * forwarded to mLoadListener while loading and to mImpressionListener during playback.
 */
package cj.mobile.help.topon;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import listener.RewardVideoAdListener;

import java.util.Map;

import core.DeviceUtils;
import ads.RewardVideoAd;

import cache.AdCache;

public class LYRewardVideoAdapter extends CustomRewardVideoAdapter {
    /**
     * Unit id taken from the "unitid" entry of either entry point's map; it is the key into
     * AdCache and the value getNetworkPlacementId reports.
     */
    public String placementId;
    /**
     * Created with the adapter but may be swapped for the cached instance in loadCustomNetworkAd;
     * show, isAdReady and destory all act on whatever this field holds then.
     */
    public RewardVideoAd rewardVideoAd = new RewardVideoAd();

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        String appId = (String) serviceExtras.get("appid");
        placementId = (String) serviceExtras.get("unitid");
        String userId = (String) serviceExtras.get("user_id");
        // AdCache.init runs on both entry paths with the app id from the map, before any cache
        // lookup or load.
        AdCache.init(context, appId);
        // A preceding bidding request already loaded this placement; reuse its result
        if (AdCache.cacheFlags.containsKey(placementId)) {
            // The flag unboxes to true after a successful bidding load and false after a failed
            // one, so only the success case reports onAdCacheLoaded.
            if (AdCache.cacheFlags.get(placementId)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "bidding ad no cache");
                }
            }
            // The cached instance, where the bid won one, replaces the one this adapter created,
            // so show, isAdReady and destory act on the ad the bid was won with.
            if (AdCache.rewardVideoAds.containsKey(placementId)) {
                rewardVideoAd = AdCache.rewardVideoAds.get(placementId);
            }
            // Removing the flag limits the bid result to one use; a second load for this unit id
            // without a new bid goes to startLoad.
            AdCache.cacheFlags.remove(placementId);
        } else {
            // A null bidding listener means a direct load writes nothing to AdCache, on success or
            // on error.
            startLoad(context, placementId, userId, null);
        }
    }

    @Override
    public void show(final Activity activity) {
        // Setting a new listener replaces the one from startLoad, so later events reach only this
        // one; errors during playback are ignored here.
        rewardVideoAd.setListener(new RewardVideoAdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onReward(String requestId) {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onVideoStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onVideoEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }
        });
        rewardVideoAd.show(activity);
    }

    @Override
    public void destory() {
        // Destroys the field's instance, then any instance cached under the same unit id; after
        // adoption in loadCustomNetworkAd both refer to the same object.
        rewardVideoAd.destroy();
        if (AdCache.rewardVideoAds.get(placementId) != null) {
            AdCache.rewardVideoAds.get(placementId).destroy();
            AdCache.rewardVideoAds.remove(placementId);
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return DeviceUtils.getVersion();
    }

    @Override
    public String getNetworkName() {
        return "LYAD";
    }

    @Override
    public boolean isAdReady() {
        return rewardVideoAd.isReady();
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> biddingMap, Map<String, Object> localMap, final ATBiddingListener listener) {
        String appId = (String) biddingMap.get("appid");
        placementId = (String) biddingMap.get("unitid");
        // The user id comes from the local map here, whereas loadCustomNetworkAd reads it from the
        // server extras.
        String userId = (String) localMap.get("user_id");
        AdCache.init(context, appId);
        startLoad(context, placementId, userId, listener);
        return true;
    }

    /**
     * Loads the ad; with a bidding listener the result is cached for the following load call.
     */
    public void startLoad(Context context, final String placementId, String userId, final ATBiddingListener listener) {
        // Auto-caching is turned off and the listener is attached before load, so the first
        // onLoaded or onError of this request is handled here.
        rewardVideoAd.withContext(context).setAutoCache(false).setUserId(userId).setListener(new RewardVideoAdListener() {
            @Override
            public void onLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                if (listener != null) {
                    // The ad is keyed by the field and the flag by the parameter; both hold the
                    // same value because each caller passes the field.
                    AdCache.rewardVideoAds.put(LYRewardVideoAdapter.this.placementId, rewardVideoAd);
                    AdCache.cacheFlags.put(placementId, true);
                    // The library price is divided by 100.0 to give the bid in RMB, e.g. 1250
                    // becomes 12.5, sent through the with-cache callback with no cache object.
                    listener.onC2SBiddingResultWithCache(ATBiddingResult.success(rewardVideoAd.getPrice() / 100.0,
                            "", null, ATAdConst.CURRENCY.RMB), null);
                }
            }

            @Override
            public void onReward(String requestId) {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, message);
                }
                if (listener != null) {
                    AdCache.rewardVideoAds.put(LYRewardVideoAdapter.this.placementId, rewardVideoAd);
                    // A false flag makes the following loadCustomNetworkAd report "bidding ad no
                    // cache" instead of loading again.
                    AdCache.cacheFlags.put(placementId, false);
                    listener.onC2SBidResult(ATBiddingResult.fail(code));
                }
                // The failed ad is destroyed and its cache entry removed, so only the false flag
                // survives for the following load call.
                rewardVideoAd.destroy();
                if (AdCache.rewardVideoAds.get(LYRewardVideoAdapter.this.placementId) != null) {
                    AdCache.rewardVideoAds.get(LYRewardVideoAdapter.this.placementId).destroy();
                    AdCache.rewardVideoAds.remove(LYRewardVideoAdapter.this.placementId);
                }
            }

            @Override
            public void onVideoStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onVideoEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }
        });
        rewardVideoAd.load(placementId);
    }
}
