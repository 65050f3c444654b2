/*
 * Wraps the SplashAd library as an AnyThink custom splash adapter, with the same bid-then-load
 * handoff through AdCache as the rewarded-video adapter. Both entry points read the unit id from
 * "unitid" and the size from the local "key_width" and "key_height" entries, defaulting to 1080 by
 * 1920, then call loadSplash. After a bidding request the ad and a flag are stored in
 * AdCache.splashAds and AdCache.cacheFlags, and the next loadCustomNetworkAd for that unit id
 * consumes the flag instead of loading. Load events go to mLoadListener and display events to
 * mImpressionListener.
 */
package cj.mobile.help.topon;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import listener.SplashAdListener;

import java.util.Map;

import util.LogUtil;

import core.DeviceUtils;
import ads.SplashAd;

import cache.AdCache;

public class LYSplashAdapter extends CustomSplashAdapter {
    /**
     * Unit id and AdCache key, set by whichever entry point runs and included in the log lines of
     * loadSplash, destory and onError.
     */
    public String placementId;
    /**
     * Requested splash size passed to SplashAd.load; reset to 1080 wide and 1920 high on each
     * entry unless the local map overrides it.
     */
    public int width;
    public int height;
    /**
     * May be replaced by the cached instance in loadCustomNetworkAd; show, isAdReady and destory
     * act on this field.
     */
    public SplashAd splashAd = new SplashAd();

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        String appId = (String) serviceExtras.get("appid");
        placementId = (String) serviceExtras.get("unitid");
        width = 1080;
        height = 1920;
        if (localExtras.containsKey("key_width")) {
            // The value is parsed through toString, so an Integer or a numeric String both work,
            // e.g. "720" gives 720; a non-numeric value throws NumberFormatException.
            width = Integer.parseInt(localExtras.get("key_width").toString());
        }
        if (localExtras.containsKey("key_height")) {
            height = Integer.parseInt(localExtras.get("key_height").toString());
        }
        AdCache.init(context, appId);
        // A preceding bidding request already loaded this placement; reuse its result
        if (AdCache.cacheFlags.containsKey(placementId)) {
            // True after a successful bidding load, false after a failed one; only true reports
            // onAdCacheLoaded.
            if (AdCache.cacheFlags.get(placementId)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "bidding ad no cache");
                }
            }
            // The cached splash, where the bid won one, replaces this adapter's instance so later
            // show and destory operate on the ad that won the bid.
            if (AdCache.splashAds.containsKey(placementId)) {
                splashAd = AdCache.splashAds.get(placementId);
            }
            // Clearing the flag limits reuse to one load; a later load without a new bid goes to
            // loadSplash.
            AdCache.cacheFlags.remove(placementId);
        } else {
            // A null bidding listener means nothing is written to AdCache on this direct load.
            loadSplash(context, null);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // Replacing the listener here drops the load callbacks; an error raised after show ends
        // the splash for the mediation layer as a dismiss.
        splashAd.setListener(new SplashAdListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onShow() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
        splashAd.show(activity, viewGroup);
    }

    @Override
    public void destory() {
        LogUtil.log("splash", "destroy-topon-" + placementId);
        // Destroys the field's instance and then any one cached for this unit id; once adopted in
        // loadCustomNetworkAd they are the same object.
        splashAd.destroy();
        if (AdCache.splashAds.get(placementId) != null) {
            AdCache.splashAds.get(placementId).destroy();
            AdCache.splashAds.remove(placementId);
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
        return splashAd.isReady();
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> biddingMap, Map<String, Object> localMap, final ATBiddingListener listener) {
        String appId = (String) biddingMap.get("appid");
        placementId = (String) biddingMap.get("unitid");
        width = 1080;
        height = 1920;
        // Same size parsing as loadCustomNetworkAd, so both paths request an ad of the same size.
        if (localMap.containsKey("key_width")) {
            width = Integer.parseInt(localMap.get("key_width").toString());
        }
        if (localMap.containsKey("key_height")) {
            height = Integer.parseInt(localMap.get("key_height").toString());
        }
        AdCache.init(context, appId);
        loadSplash(context, listener);
        return true;
    }

    /**
     * Uses the current placementId, width and height, so the fields must be set before the call; a
     * non-null bidding listener makes the result go into AdCache.
     */
    public final void loadSplash(final Context context, final ATBiddingListener listener) {
        LogUtil.log("splash", "loadad-topon-" + placementId);
        splashAd.load(context, placementId, width, height, new SplashAdListener() {
            @Override
            public void onLoaded() {
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
                if (listener != null) {
                    AdCache.splashAds.put(placementId, splashAd);
                    AdCache.cacheFlags.put(placementId, true);
                    // Price divided by 100.0 gives the bid in RMB, e.g. 800 becomes 8.0; this
                    // adapter uses the plain onC2SBidResult callback.
                    listener.onC2SBidResult(ATBiddingResult.success(splashAd.getPrice() / 100.0,
                            "", null, ATAdConst.CURRENCY.RMB));
                }
            }

            @Override
            public void onShow() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onClick() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onError(String code, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, message);
                }
                if (listener != null) {
                    AdCache.splashAds.put(placementId, splashAd);
                    // A false flag makes the next loadCustomNetworkAd report "bidding ad no cache"
                    // instead of loading again.
                    AdCache.cacheFlags.put(placementId, false);
                    listener.onC2SBidResult(ATBiddingResult.fail(code));
                }
                LogUtil.log("splash", "onError-topon-" + placementId);
                // The failed ad and its cache entry are destroyed and removed, leaving only the
                // false flag for the following load call.
                splashAd.destroy();
                if (AdCache.splashAds.get(placementId) != null) {
                    AdCache.splashAds.get(placementId).destroy();
                    AdCache.splashAds.remove(placementId);
                }
            }
        });
    }
}
