/*
 * Hosts a web game in a WebView and exposes GameJsBridge to the page as "sdkManager". Through it
 * the page can change screen orientation, show or hide a loading dialog, leave the game, request
 * app and device parameters, and ask for a reward video ad. Each bridge call is posted to the UI
 * thread. Results go back to the page by running JavaScript: ad events call loadAdResultCallback
 * and parameters call setupGameParams, so the page must define both functions. onCreate builds the
 * URL from the "url" and "type" extras, prepares the dialog and the WebView, then loads the page;
 * the back key and the iv_back view step back in history or close.
 */
package cj.mobile.content.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.Nullable;

import cj.ad.ly.R;

import listener.RewardVideoAdListener;

import dialog.LoadingDialog;

import util.SdkConfig;

import core.DeviceUtils;
import ad.RewardVideoAd;

import org.json.JSONObject;

public class CJGameActivity extends Activity {
    /**
     * Set to this in onCreate; ad callbacks and the bridge use it, so it must be set before the
     * page can call the bridge.
     */
    public Activity activity;
    public WebView webView;
    /**
     * Created in onCreate before the page loads, so showLoading and closeLoading from the page
     * find a dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Read from the Intent in onCreate; loadRewardVideoAd loads this slot.
     */
    public String rewardId;

    /**
     * Shared by the iv_back view and the back key: steps back one entry while the WebView has
     * history, otherwise closes the activity; the null check covers a call before onCreate has
     * found the WebView.
     */
    public final void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public final void setOrientation(final int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * WebView methods must run on the UI thread, hence the post. JSONObject prints as JSON, which
     * is a valid JavaScript object literal, e.g.
     * javascript:loadAdResultCallback({"eventType":"onLoad","adType":"rewardVideo"}).
     */
    public void sendEventToWeb(Activity activity, final JSONObject jsonObject) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                webView.loadUrl("javascript:loadAdResultCallback(" + jsonObject + ")");
            }
        });
    }

    /**
     * A new RewardVideoAd is created on each call. Every listener event becomes a JSON object with
     * eventType and adType "rewardVideo" and is sent to the page. If building the JSON throws,
     * that event is dropped without notice.
     */
    public void loadRewardVideoAd(final String rewardId, String userId) {
        final RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.setListener(new RewardVideoAdListener() {
            @Override public void onError(String code, String msg) {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onError");
                    object.put("adType", "rewardVideo");
                    object.put("code", code);
                    object.put("msg", msg);
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onLoad() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onLoad");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
                // The page hears of the load first, then the ad is shown at once, so onShow and
                // the later events always follow onLoad.
                rewardVideoAd.showAd(activity);
            }

            @Override public void onVideoEnd() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onVideoEnd");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onClick() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onClick");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onClose() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onClose");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onReward(String requestId) {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onReward");
                    object.put("adType", "rewardVideo");
                    // requestId is passed through so the page can tie the reward to the request
                    // that earned it.
                    object.put("requestId", requestId);
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onShow() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onShow");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }

            @Override public void onVideoStart() {
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "onVideoStart");
                    object.put("adType", "rewardVideo");
                    sendEventToWeb(activity, object);
                } catch (Exception e) {

                }
            }
        });
        // Sound, user and activity are set before loadAd so the request is made with them.
        rewardVideoAd.setMute(false);
        rewardVideoAd.setUserId(userId);
        rewardVideoAd.setActivity(activity);
        //使用页面启动时传入的广告位ID
        rewardVideoAd.loadAd(this.rewardId);
    }

    @SuppressLint("JavascriptInterface")
    public void configureWebView() {
        WebSettings webSettings = webView.getSettings(); //对webview进行基本设置
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setDomStorageEnabled(true); //开启本地DOM存储

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);

        //自适应手机屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setDownloadListener(new GameDownloadListener());
        // The page calls these methods as sdkManager.setLandscape(), sdkManager.getDeviceId() and
        // so on.
        webView.addJavascriptInterface(new GameJsBridge(), "sdkManager");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    //用户安装了特定APP，则用本地处理动作
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread, so
     * each one only posts its work with runOnUiThread.
     */
    public class GameJsBridge {

        @JavascriptInterface public void setLandscape() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }

        @JavascriptInterface public void setPortrait() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }

        @JavascriptInterface public void showLoading() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingDialog.show();
                }
            });
        }

        @JavascriptInterface public void closeLoading() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadingDialog.dismiss();
                }
            });
        }

        /**
         * userId is passed to the ad; the load itself uses the rewardId field, and the ad shows on
         * its own once loaded.
         */
        @JavascriptInterface public void cjLoadAnShowRewardVideoAd(
            final String rewardId,
            final String userId
        ) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    loadRewardVideoAd(rewardId, userId);
                }
            });
        }

        /**
         * Closes the whole activity, while backGame only steps back one history entry.
         */
        @JavascriptInterface public void backInGame() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    activity.finish();
                }
            });
        }

        @JavascriptInterface public void backGame() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    webView.goBack();
                }
            });
        }

        /**
         * Returns nothing to the caller; the values reach the page through setupGameParams
         * instead.
         */
        @JavascriptInterface public void getDeviceId() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    sendGameParams();
                }
            });
        }
    }

    /**
     * Fields are put in order, so if getDeviceId throws, the object holds only appKey and is still
     * sent. A full call looks like javascript:setupGameParams({"appKey":"…","deviceId":"…"}).
     */
    public void sendGameParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", SdkConfig.appKey);
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(this));
        } catch (Exception e) {

        }
        webView.loadUrl("javascript:setupGameParams(" + jsonObject + ")");
    }

    /**
     * Each download URL is opened with ACTION_VIEW so another app fetches the file; the WebView
     * stores nothing.
     */
    public class GameDownloadListener implements DownloadListener {

        @Override public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimetype,
            long contentLength
        ) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_game);
        activity = this;
        webView = findViewById(R.id.web);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goBackOrFinish();
            }
        });
        // Must exist before configureWebView registers the bridge, since the page may call
        // showLoading as soon as it loads.
        loadingDialog = new LoadingDialog(activity);
        String url = getIntent().getStringExtra("url");
        String type = getIntent().getStringExtra("type");
        rewardId = getIntent().getStringExtra("rewardId");
        if (type != null && !type.equals("") && !type.equals("all")) {
            url = url + "/" + type;
        }
        configureWebView();
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through goBackOrFinish and never reaches super.onKeyDown; every
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
