/*
 * Fetches a reward video description over HTTP and parses it into a Bean. On show, it registers an
 * AdHolder under the request id in the shared AdCache map, then starts the player activity with
 * the Bean and that id. The loaded Bean stays in a field until showAd consumes it, so each
 * successful load allows one show. Listener callbacks read the field at event time, so events go
 * to whichever listener is current. Calls must come in order: setUserId, setMute and setListener,
 * then loadAd, then showAd after onLoad.
 */
package ad;

import android.app.Activity;
import android.content.Intent;

import cj.mobile.ad.supply.Bean;
import cj.mobile.ad.supply.reward.SupplyVideoActivity;

import java.io.IOException;
import java.util.UUID;

import listener.RewardVideoAdListener;

import org.json.JSONObject;

import p2.AdCache;

import s2.AdHolder;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;

/**
 * The SDK's reward video: loads an ad of a position from the ad service, keeps its AdHolder in
 * AdCache under a new request id and plays it in SupplyVideoActivity, whose events reach the
 * listener set last. The screens share one instance (getInstance); a page may make its own.
 */
public class RewardVideoAd {
    private static RewardVideoAd instance;

    private RewardVideoAdListener listener;
    private Activity activity;
    private String rewardId;
    private String userId;
    /**
     * Starts true, and the player gets its inverse as isVideoSound, so by default the video plays
     * without sound.
     */
    private boolean mute = true;
    /**
     * True from the start of loadAd until the HTTP callback returns, whether it succeeds or fails.
     */
    private boolean loading;
    private Bean bean;
    private String requestId;

    public static synchronized RewardVideoAd getInstance() {
        if (instance == null) {
            instance = new RewardVideoAd();
        }
        return instance;
    }

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** Sets the listener; the load itself starts with loadAd(String), load or preload. */
    public void loadAd(RewardVideoAdListener listener) {
        setListener(listener);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Loads with the reward id set before. */
    public void load(Activity activity) {
        setActivity(activity);
        loadAd(rewardId);
    }

    public void preload(Activity activity) {
        load(activity);
    }

    public void loadAd(String rewardId) {
        this.rewardId = rewardId;
        loading = true;
        // Cleared first so isLoaded reports false while a new request is in flight, even if an
        // older ad was loaded.
        bean = null;
        // The userId is appended only when it is set; for example, posId "p1" with userId "u9"
        // gives ?posId=p1&userId=u9, and posId "p1" with no userId gives ?posId=p1.
        String url = ApiConfig.REWARD_AD_URL + "?posId=" + rewardId + (userId == null ? "" : "&userId=" + userId);
        HttpClient.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                loading = false;
                try {
                    bean = new Bean(new JSONObject(body));
                    // A fresh 32-character hex id (a UUID without dashes) names this ad. showAd
                    // uses it as the AdHolder key and as the id passed to onReward.
                    requestId = UUID.randomUUID().toString().replace("-", "");
                } catch (Exception e) {
                    failed("-2", "广告数据错误");
                    return;
                }
                // All four load callbacks fire in this order, once for each successful load.
                if (listener != null) {
                    listener.onLoad();
                    listener.onAdLoaded();
                    listener.onAdReady();
                    listener.onLoaded();
                }
            }

            @Override
            public void onFailure(IOException e) {
                loading = false;
                failed("-1", "暂无广告");
            }
        });
    }

    private void failed(String code, String message) {
        // Read once into a local so both error callbacks go to the same listener, even if
        // setListener runs between them.
        RewardVideoAdListener listener = this.listener;
        if (listener != null) {
            listener.onError(code, message);
            listener.onAdFailed(code, message);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return bean != null;
    }

    public boolean isReady() {
        return isLoaded();
    }

    /** The loaded ad's bid, in fen. */
    public int getPrice() {
        return bean == null ? 0 : bean.getPrice();
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    /** Plays the loaded ad once; its events go to the listener set at the time of each event. */
    public void showAd(Activity activity) {
        // Showing when no ad is held (never loaded, load failed, or already shown) reports "-3"
        // instead of opening the player.
        if (bean == null) {
            failed("-3", "广告未加载");
            return;
        }
        // Copied to a final local so the holder keeps this show's id even if a later load replaces
        // requestId.
        final String id = requestId;
        AdCache.adHolders.put(id, new AdHolder() {
            @Override
            public void onAdShow(int tp, String url) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onAdClick(int tp, String url) {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward(id);
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoEnd();
                    listener.onAdVideoComplete();
                }
            }

            @Override
            public void onClose() {
                // The holder leaves AdCache when the player reports close, which ends this show's
                // entry in the shared map.
                AdCache.adHolders.remove(id);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        Intent intent = new Intent(activity, SupplyVideoActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("requestId", id);
        intent.putExtra("cjPosId", rewardId);
        intent.putExtra("isVideoSound", !mute);
        // Cleared before the activity starts, because the intent already carries the Bean. A
        // second showAd then reports "-3" until the next load.
        bean = null;
        activity.startActivity(intent);
    }
}
