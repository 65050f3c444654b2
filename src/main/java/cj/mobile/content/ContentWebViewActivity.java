/*
 * Shows a web page named by the launching Intent in a WebView and, alongside it, loads an
 * interstitial ad that is shown as soon as it finishes loading. onCreate reads the "url",
 * "rewardId" and "interstitialId" extras into fields, starts the ad load, configures the WebView
 * and then loads the page. The WebView gets JavaScript, DOM storage and zoom, and exposes a
 * WebSdkBridge as "sdkManager". It cancels loads on certificate errors and hands non-http links
 * and downloads to other apps through ACTION_VIEW intents.
 */
package cj.mobile.content;

import bridge.WebSdkBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.Nullable;

import cj.ad.ly.R;

import listener.InterstitialAdListener;

import ad.InterstitialAdManager;

public class ContentWebViewActivity extends Activity {

    /**
     * Set to this in onCreate; the interstitial onLoad callback shows the ad on it, so it must be
     * assigned before loadInterstitialAd is called.
     */
    public Activity activity;
    public WebView webView;
    public String rewardId;

    public InterstitialAdManager interstitialAd;
    public String interstitialId;

    public ContentWebViewActivity(){
        // Created at construction, so the manager already exists when onCreate calls
        // loadInterstitialAd.
        interstitialAd=new InterstitialAdManager();
    }

    //加载插屏广告，加载完成后立即展示
    public final void loadInterstitialAd() {
        // Errors, clicks, closes and shows are ignored; only a successful load has an effect, and
        // it shows the ad at once over the page.
        interstitialAd.loadAd(this, interstitialId, new InterstitialAdListener() {
            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onLoad() {
                interstitialAd.showAd(activity);
            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    @SuppressLint("JavascriptInterface")
    public final void configureWebView(WebView webView) {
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

        webView.setDownloadListener(new DownloadHandler());

        // rewardId is read when the bridge is built, so onCreate must fill the field from the
        // Intent before this method runs.
        webView.addJavascriptInterface(new WebSdkBridge(this,webView,rewardId), "sdkManager");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop the load on any certificate error instead of
                // going on.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "https" also starts with "http", so both load in the WebView (false); any other
                // scheme, such as tel:, is handed to the system and the WebView skips it (true).
                if (!url.startsWith("http")) {
                    //用户安装了特定APP，则用本地处理动作
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the intent to be resolved only by
                        // intent filters that accept the BROWSABLE category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // startActivity throws when no app handles the scheme; the catch drops it,
                        // so such a link does nothing.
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
     * Each download URL is opened with ACTION_VIEW so another app, such as a browser, fetches the
     * file; the WebView itself stores nothing.
     */
    public class DownloadHandler implements DownloadListener {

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

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_content_webview);
        webView = findViewById(R.id.web);
        activity = this;
        rewardId = getIntent().getStringExtra("rewardId");
        interstitialId = getIntent().getStringExtra("interstitialId");
        String url = getIntent().getStringExtra("url");

        // The ad load starts before the WebView is configured and the page loaded, so the ad and
        // the page load side by side.
        loadInterstitialAd();

        configureWebView(webView);
        loadUrl(url);
    }
}
