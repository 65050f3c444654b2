/*
 * Exposes methods to a WebView's JavaScript. Each method hops to the UI thread with runOnUiThread,
 * because JavascriptInterface calls arrive on a WebView background thread. Results go back to the
 * page by loading javascript: URLs. The reward video call builds a fresh RewardVideoAd for each
 * request, whose listener forwards every event as a JSON object and shows the ad as soon as it
 * loads. The loading dialog is created once in the constructor and reused by each show and close
 * call.
 */
package bridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ad.RewardVideoAd;

import core.DeviceUtils;

import dialog.LoadingDialog;

import listener.RewardVideoAdListener;

import org.json.JSONObject;

import util.SdkConfig;

/**
 * The JS object "sdkManager" of an H5 page: it turns the screen, shows and hides a loading
 * dialog, plays a reward video whose events come back as loadAdResultCallback({...}), hands
 * setupGameParams({appKey, deviceId}) to the page, and goes back in the page or closes it.
 */
public class WebSdkBridge {
    private final Activity activity;
    private final WebView webView;
    private final String rewardId;
    private final LoadingDialog loadingDialog;

    public WebSdkBridge(Activity activity, WebView webView, String rewardId) {
        this.activity = activity;
        this.webView = webView;
        this.rewardId = rewardId;
        this.loadingDialog = new LoadingDialog(activity);
    }

    @JavascriptInterface
    public void setLandscape() {
        activity.runOnUiThread(() -> activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
    }

    @JavascriptInterface
    public void setPortrait() {
        activity.runOnUiThread(() -> activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    }

    @JavascriptInterface
    public void showLoading() {
        activity.runOnUiThread(loadingDialog::show);
    }

    @JavascriptInterface
    public void closeLoading() {
        activity.runOnUiThread(loadingDialog::dismiss);
    }

    /** Plays a reward video of the screen's reward id for the page's user. */
    @JavascriptInterface
    public void cjLoadAnShowRewardVideoAd(String pageRewardId, final String userId) {
        activity.runOnUiThread(() -> {
            // A new instance for each call, not the shared getInstance one, so overlapping calls
            // never replace each other's listener.
            final RewardVideoAd ad = new RewardVideoAd();
            ad.setListener(new RewardVideoAdListener() {
                @Override
                public void onLoad() {
                    send("onLoad");
                    // Showing from onLoad turns this one JavaScript call into load-and-show; the
                    // player opens over this bridge's activity.
                    ad.showAd(activity);
                }

                @Override
                public void onError(String code, String message) {
                    send("onError", "code", code, "msg", message);
                }

                @Override
                public void onShow() {
                    send("onShow");
                }

                @Override
                public void onVideoStart() {
                    send("onVideoStart");
                }

                @Override
                public void onVideoEnd() {
                    send("onVideoEnd");
                }

                @Override
                public void onReward(String requestId) {
                    send("onReward", "requestId", requestId);
                }

                @Override
                public void onClick() {
                    send("onClick");
                }

                @Override
                public void onClose() {
                    send("onClose");
                }
            });
            // Unmuted, so the player receives isVideoSound as true.
            ad.setMute(false);
            ad.setUserId(userId);
            ad.setActivity(activity);
            // Starts the HTTP load with the id given to the constructor; the outcome comes back
            // through the listener above as onLoad or onError.
            ad.loadAd(rewardId);
        });
    }

    @JavascriptInterface
    public void backInGame() {
        activity.runOnUiThread(activity::finish);
    }

    @JavascriptInterface
    public void backGame() {
        activity.runOnUiThread(webView::goBack);
    }

    @JavascriptInterface
    public void getDeviceId() {
        activity.runOnUiThread(() -> {
            JSONObject params = new JSONObject();
            try {
                params.put("appKey", SdkConfig.appKey);
                params.put("deviceId", DeviceUtils.getDeviceId(activity));
            } catch (Exception ignored) {
            }
            // The JSON object is written into the call as a JavaScript literal, for example
            // setupGameParams({"appKey":"k","deviceId":"d"}). If a put throws, the keys added so
            // far are still sent.
            webView.loadUrl("javascript:setupGameParams(" + params + ")");
        });
    }

    /** Tells the page an ad event, with the given key and value pairs. */
    private void send(String eventType, String... pairs) {
        JSONObject event = new JSONObject();
        try {
            event.put("eventType", eventType);
            event.put("adType", "rewardVideo");
            // Pairs are read two at a time, key then value, and a trailing key without a value is
            // dropped; for example, ("code","1","msg") adds only code.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                event.put(pairs[i], pairs[i + 1]);
            }
        } catch (Exception ignored) {
        }
        // For an error with code "-1", this loads
        // javascript:loadAdResultCallback({"eventType":"onError","adType":"rewardVideo","code":"-1","msg":...}).
        webView.loadUrl("javascript:loadAdResultCallback(" + event + ")");
    }
}
