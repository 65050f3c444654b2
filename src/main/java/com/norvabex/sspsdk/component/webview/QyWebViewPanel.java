/*
 * Shows an ad landing page in a WebView, with a progress bar, an optional download button and an
 * optional app-info label. bind() must run first: it stores the data bean, inflates the layout,
 * attaches the inner clients and loads the page, and every other instance method reads the views
 * and fields it sets. The inner WebViewClient sends each navigation through handleUrl and injects
 * every collected script URL when a page finishes, while the chrome client drives the progress
 * bar. Button clicks and auto-download both end in handleDownload, which either opens an installed
 * app or queues one DownloadTask that is built once and reused.
 */
package com.norvabex.sspsdk.component.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.constraint.ConstraintLayout;

import cj.ad.ly.R;

import com.norvabex.sspsdk.common.ToastUtil;
import com.norvabex.sspsdk.common.download.DownloadTask;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.core.binder.DownloadButtonBinder;
import com.norvabex.sspsdk.downloader.DownloadManager;
import com.norvabex.sspsdk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link QyWebViewPanel}用于显示广告落地页。
 */
public class QyWebViewPanel extends ConstraintLayout implements View.OnClickListener {
    /**
     * Kept exactly as the caller passed it, while the superclass gets the application context;
     * dialogs, toasts and startActivity calls all go through this field.
     */
    public final Context context;
    /**
     * Optional; every call on it is null-checked, so a panel with no listener still works.
     */
    public WebViewListener listener;
    public QyWebViewDataBean dataBean;
    /**
     * WebView。
     */
    public QyWebViewCore webView;
    /**
     * 进度条。
     */
    public ProgressBar progressBar;
    /**
     * 下载按钮。
     */
    public DownloadButtonView downloadButton = null;
    /**
     * Built lazily by the first handleDownload call that finds the app not installed, then reused
     * for every later enqueue.
     */
    public DownloadTask downloadTask = null;

    /**
     * 策略是否允许apk下载，默认为允许。
     */
    public boolean canDownloadApk = true;
    /**
     * Set true by onInterceptTouchEvent and never reset; handleUrl reads it from WebView
     * callbacks, so it is volatile.
     */
    public volatile boolean touched = false;

    /**
     * Copied from the bean in bind(); a page download can overwrite it. initDownloadButton needs it
     * non-empty before it creates the button.
     */
    public String appName;
    /**
     * Used as the DownloadTask URL and as the fallback when the button reports no apk URL.
     */
    public String landingUrl;

    /**
     * Holds the bean's script URL first, then any "lpSdks" entries; it is never cleared, so every
     * finished page gets all of them injected.
     */
    public final List<String> scriptUrls = new ArrayList<>();

    /**
     * Stays null if the bean's extra-info string is missing or not valid JSON, and every reader
     * checks for that.
     */
    public JSONObject extraInfo;

    public QyWebViewPanel(@NonNull Context context) {
        this(context, null);
    }

    public QyWebViewPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyWebViewPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The superclass gets the application context, so getContext() (used for inflation)
        // differs from the context field.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        this.context = context;
    }

    // 面板状态的静态访问方法。
    /**
     * Hands the type code to handleDownload: 1 asks the user first, 2 enqueues directly.
     */
    public static void download(QyWebViewPanel panel, int type) {
        panel.handleDownload(type);
    }

    /**
     * Goes through initDownloadButton, so its conditions still apply and a second call does
     * nothing.
     */
    public static void showDownloadButton(QyWebViewPanel panel) {
        panel.initDownloadButton();
    }

    /**
     * 对{@link QyWebViewPanel}内容的处理。
     */
    public void bind(@NonNull QyWebViewDataBean dataBean) {
        this.dataBean = dataBean;
        appName = dataBean.getAppName();
        landingUrl = dataBean.getLandingUrl();
        try {
            // One catch covers both steps: if adding the script URL throws, the JSON parse is
            // skipped too and extraInfo stays null.
            scriptUrls.add(this.dataBean.getScriptUrl());
            extraInfo = new JSONObject(dataBean.getExtraInfo());
        } catch (Exception ignore) {}
        // Inflation must come before the findViewById calls below; attaching to this makes the
        // layout's views children of the panel.
        LayoutInflater.from(getContext()).inflate(R.layout.qy_layout_web_view, this, true);

        progressBar = findViewById(R.id.qy_web_view_progressbar);
        webView = findViewById(R.id.qy_web_view_core);

        BaseWebViewClient webViewClient = new PanelWebViewClient(context);
        webView.setWebChromeClient(new PanelChromeClient(context));
        // A "chooseDialog" value of 1 in the extra info turns on the client's choose-dialog mode
        // before the client is attached.
        if (extraInfo != null && extraInfo.optInt("chooseDialog", 0) == 1) {
            webViewClient.setChooseDialogEnabled(true);
        }
        // 设置WebView相关属性和行为。
        webView.setWebViewClient(webViewClient);
        // 设置webView的下载监听。
        webView.setDownloadListener(new PanelDownloadListener(this));
        // Loading starts before extra info is parsed; "lpSdks" URLs added later are injected only
        // if they are already in the list when onPageFinished runs.
        webView.loadUrl(dataBean.getPageUrl());

        // Extra info is applied only when the bean enables it and the JSON parsed; otherwise the
        // button stays hidden unless auto-download creates it.
        if (dataBean.isExtraInfoEnabled()) {
            if (extraInfo != null) {
                parseExtraInfo();
            }
        }
        // Auto-download creates the button if needed and then simulates a click, which runs
        // onClick, handleDownload(2) and the listener callback. If the button can't be made (not a
        // download ad, or no app name), nothing happens.
        if (dataBean.isAutoDownload()) {
            if (downloadButton == null) {
                initDownloadButton();
            }
            // No click is simulated while the button's app is already downloading.
            if (downloadButton != null && downloadButton.getStatus() != DownloadManager.STATUS_DOWNLOADING) {
                downloadButton.performClick();
            }
        }
    }

    public static boolean handleUrl(QyWebViewPanel panel, Uri uri) {
        String schema = uri.getScheme();
        if (schema != null) {
            // The listener hears about every URI that has a scheme, before dispatch, including
            // http ones the WebView goes on to load.
            if (panel.listener != null) {
                panel.listener.onUrlHandled(uri.toString());
            }

            String lowerCaseSchema = schema.toLowerCase();
            if (lowerCaseSchema.equals("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri);
                // NEW_TASK is needed because the stored context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A device without a dialer leaves the link unopened.
                try {
                    panel.context.startActivity(intent);
                } catch (ActivityNotFoundException ignore) {}
                return true;
            } else if (!lowerCaseSchema.startsWith("http")) {
                // 非http链接交由系统打开。
                if (panel.touched || !panel.dataBean.requiresTouchToOpen()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        panel.context.startActivity(intent);
                    } catch (Exception ignore) {}
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可返回上一页(落地页WebView打开)。
     */
    public boolean canGoBack() {
        // After destroyWebView, webView is null and this returns true.
        if (webView != null) {
            return webView.canGoBack();
        }
        return true;
    }

    public void destroyWebView() {
        // The WebView is removed from the hierarchy before destroy(); nulling the fields
        // afterwards turns goBack and the JavaScript toggles into no-ops.
        if (webView != null) {
            removeAllViews();
            webView.destroy();
        }
        webView = null;
        progressBar = null;
    }

    @Nullable
    public QyWebViewCore getWebView() {
        return webView;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript() {
        if (webView != null) {
            // This changes only the current WebView's settings and does nothing after
            // destroyWebView.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public void disableJavaScript() {
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    private void initDownloadButton() {
        // Runs only for download ads with a non-empty appName, and only once, because a later call
        // sees a non-null button. The binder gets appName and landingUrl as they are at this
        // moment.
        if (dataBean.isDownloadAd() && downloadButton == null && !TextUtils.isEmpty(appName)) {
            downloadButton = findViewById(R.id.qy_web_view_download_btn);
            // The 8dp corner radius is converted to pixels for the current screen density.
            downloadButton.setCornerRadius(DisplayUtils.dp2px(context, 8f));
            downloadButton.setOnClickListener(this);
            downloadButton.setVisibility(View.VISIBLE);
            DownloadButtonBinder binder = new DownloadButtonBinder(downloadButton);
            binder.setAppInfo(appName, landingUrl);

            downloadButton.setBinder(binder);
            binder.bindView(downloadButton);
        } else if (!dataBean.isDownloadAd()){

        }
    }

    private void parseExtraInfo() {
        try {
            // "landingPageBtn.showType" defaults to 1 when the object or key is missing, and only
            // 1 shows the button; for example {"showType":0} keeps it hidden.
            JSONObject landingPageBtn = extraInfo.optJSONObject("landingPageBtn");
            if (dataBean.isDownloadAd()) {
                int showType = landingPageBtn != null && landingPageBtn.has("showType") ? landingPageBtn.optInt("showType", 1) : 1;
                if (showType == 1) {
                    initDownloadButton();
                }
            }
            // Each "lpSdks" entry is appended after the bean's script URL; if one entry throws,
            // the entries before it stay in the list.
            JSONArray lpSdks = extraInfo.optJSONArray("lpSdks");
            if (lpSdks != null) {
                try {
                    for (int i = 0; i < lpSdks.length(); i++) {
                        scriptUrls.add(lpSdks.optString(i));
                    }
                } catch (Exception ignore) {}
            }
            // Any exception above lands in the outer catch and skips this and the app-info step,
            // so canDownloadApk keeps its default of true.
            canDownloadApk = extraInfo.optBoolean("canDownloadApk", true);
            // With the default of 1, the app-info label is shown only if "appInfo" exists and the
            // helper reports that it bound it.
            int landingPageAppInfo = extraInfo.optInt("landingPageAppInfo", 1);
            if (landingPageAppInfo == 1) {
                JSONObject appInfo = extraInfo.optJSONObject("appInfo");
                if (appInfo != null) {
                    TextView appInfoView = findViewById(R.id.qy_web_view_app_info);
                    if (AppInfoViewHelper.bindAppInfo(context, appInfo, appInfoView)) {
                        appInfoView.setVisibility(View.VISIBLE);
                        appInfoView.setGravity(Gravity.CENTER);
                    }
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Type 1 comes from a prompt path and type 2 from a direct action. When policy forbids apk
     * download, type 1 only shows a hint toast. The URL is the button's apk URL, or landingUrl if
     * that is empty.
     */
    private void handleDownload(int type) {
        if (type == 1 && !canDownloadApk) {
            ToastUtil.show(context, "请点击最底部的【下载按钮】进行下载。");
            return;
        }
        String url = downloadButton.getApkUrl();
        if (TextUtils.isEmpty(url)) {
            url = landingUrl;
        }
        // For an installed app, opening by deeplink is tried first and launchApp second; a toast
        // appears only if both fail.
        if (WebViewUtil.isInstalled(url)) {
            if (!WebViewUtil.openByDeeplink(true, context, dataBean.getDeeplink(), url)
                    && !WebViewUtil.launchApp(context, url)) {
                ToastUtil.show(context, "发生未知错误。");
            }
        } else {
            // The task is built once from landingUrl and the bean's metadata, then reused for
            // every later enqueue.
            if (downloadTask == null) {
                downloadTask = new DownloadTask.DownloadTaskBuilder()
                        .setUrl(landingUrl)
                        .setPackageName(dataBean.getPackageName())
                        .setIconUrl(dataBean.getIconUrl())
                        .setAppName(appName)
                        .setDeeplink(dataBean.getDeeplink())
                        .setTrackingInfo(dataBean.getTrackingInfo())
                        .build();
            }
            // If it is not downloading, type 1 asks first and any other type enqueues at once. If it
            // is, type 1 only shows a toast and type 2 enqueues again.
            if (downloadButton.getStatus() != DownloadManager.STATUS_DOWNLOADING) {
                if (type == 1) {
                    new AlertDialog.Builder(context)
                            .setTitle("是否下载该应用？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialog, which) -> {
                                // The status is checked again on confirm because it may change
                                // while the dialog is open; when it hasn't, the method runs again
                                // as type 2 and enqueues.
                                if (downloadButton.getStatus() == DownloadManager.STATUS_DOWNLOADING) {
                                    ToastUtil.show(context, "已添加下载管理器中");
                                } else {
                                    handleDownload(2);
                                }
                            }).create().show();
                } else {
                    DownloadManager.getInstance().enqueue(downloadTask);
                }
            } else {
                if (1 == type) {
                    ToastUtil.show(context, "已添加下载管理器中");
                } else if (2 == type) {
                    DownloadManager.getInstance().enqueue(downloadTask);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the download button is handled here; the download starts before the listener is
        // told of the click.
        if (view == downloadButton) {
            handleDownload(2);
            if (listener != null) {
                listener.onDownloadButtonClick();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch passes through here before the children, the WebView included, so any touch
        // sets the flag; returning super's result leaves touch dispatch as it was.
        touched = true;
        return super.onInterceptTouchEvent(event);
    }

    /**
     * WebViewClient。
     */
    public class PanelWebViewClient extends BaseWebViewClient {
        public PanelWebViewClient(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each script URL goes into a new script element appended to the body;
            // JSONObject.quote turns the URL into an escaped JavaScript string literal.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            for (int i = 0; i < scriptUrls.size(); i++) {
                String scriptUrl = scriptUrls.get(i);
                final StringBuilder script = new StringBuilder()
                        .append("var newscript = document.createElement(\"script\");")
                        .append("newscript.src=")
                        .append(JSONObject.quote(scriptUrl))
                        .append(";")
                        .append("newscript.setAttribute(\"charset\", \"utf-8\");")
                        .append("document.body.appendChild(newscript);");
                if (view != null) {
                    view.evaluateJavascript(script.toString(), null);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar reappears for each new page and is hidden again in onPageFinished.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onLoadStart();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads send the URL through handleUrl; the request overload is the one newer
            // platform versions call, the string one older versions.
            if (handleUrl(QyWebViewPanel.this, request.getUrl())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleUrl(QyWebViewPanel.this, Uri.parse(url))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * WebChromeClient。
     */
    public class PanelChromeClient extends BaseWebChromeClient {
        public PanelChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // Sets the bar to the WebView's progress value, which runs from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        }
    }

    public interface WebViewListener {
        void onLoadStart();
        /**
         * 落地页页面发生跳转。
         *
         * @param url 跳转URL。
         */
        void onUrlHandled(String url);

        /**
         * 落地页的下载按钮点击回调。
         */
        void onDownloadButtonClick();
    }
}
