/*
 * Shows an advertised app's details in a bottom-anchored panel and drives that app's download,
 * install or launch. onCreate binds the views, grows the panel with an animation and reads the
 * AdData from the intent; handleIntent runs again for each new intent. handleIntent gets a
 * DownloadTask from DownloadManager and registers this activity as a listener. Download callbacks
 * pass their state as numbered messages through sendStateMessage, and handleMessage turns each one
 * into a button, progress, size or finish change. Tab 0 is the summary page and tabs 1 to 3 are
 * detail pages; the WebView for URL-based pages is created 300 ms after initViews.
 */
package com.talnobex.insightvision.openadsdk.download;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cj.ad.ly.R;
import cj.mobile.wm.DownloadManager;

import com.talnobex.insightvision.openadsdk.image.IImageCallBack;
import com.talnobex.insightvision.openadsdk.image.util.ImageConfig;
import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;
import com.talnobex.insightvision.openadsdk.utils.DimenUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import common.AppInstaller;
import common.ClickGuard;
import common.DownloadListener;
import common.DownloadRecord;
import common.DownloadTask;
import common.LogUtil;
import common.NetworkUtil;
import common.SafeHandler;
import common.ScreenUtil;
import common.ViewUtil;

/**
 * A single instance acts as the click handler for every bound view, the DownloadManager listener
 * and the SafeHandler callback. It becomes a listener only in handleIntent, and onDestroy removes
 * it.
 */
public class DownloadAppActivity extends Activity implements View.OnClickListener, DownloadListener, SafeHandler.MessageCallback {
    /**
     * Holds the application context from InsightProxy, not this activity. It is used for screen
     * sizes, dp conversion, toasts and the image request.
     */
    public Context context;
    /**
     * Target panel size in pixels. updateContentSize computes it, and the show and close
     * animations use contentHeight as their end point.
     */
    public int contentWidth = 0;
    public int contentHeight = 0;
    /**
     * The last screen size that updateContentSize applied. It is compared on each call so the
     * layout is recomputed only when the screen size changes.
     */
    public int contentWidthPx;
    public int contentHeightPx;

    public RelativeLayout rootPanel;
    public RelativeLayout contentPanel;
    public TextView title;
    public View closeView;
    public View topSeparator;
    public ScrollView scrollContent;
    public RelativeLayout mainPanel;
    public ImageView appLogoView;
    public TextView appNameView;
    public TextView appDescView;
    public TextView appDetailView;
    public TextView functionDetailView;
    public TextView privacyDetailView;
    public TextView permissionDetailView;
    public RelativeLayout textDetailPanel;
    public TextView detailDescView;
    public View bottomSeparator;
    public LinearLayout bottomPanel;
    public TextView backLastStepView;
    public TextView downloadButton;
    public ProgressBar progressBar;
    public TextView progressText;
    public View barrierView;

    /**
     * -1 means nothing has been rendered yet. 0 is the summary, 1 the introduction, 2 the
     * permission list and 3 the privacy statement.
     */
    public int currentTab = -1;
    /**
     * Comes from the "bottomDownloadButton" extra. Any value other than "1" hides the bottom panel
     * and skips the listener registration in handleIntent.
     */
    public boolean bottomButtonVisible = true;
    /**
     * Message codes posted to it: 100 progress, 101 error, 102 start, 103 finish, 104 pause, 105
     * install start and 106 configuration change.
     */
    public SafeHandler handler;
    /**
     * Stays null until initWebView runs through mainHandler 300 ms after initViews, so every use
     * checks for null first.
     */
    public WebView webView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask downloadTask;
    public AppInfo appInfo;
    public AdData adData;

    // 是否启动下载
    public boolean isDownloadStarted = false;
    /**
     * Filled the first time getLogoBitmap finds a drawing cache on the logo view. After that,
     * getLogoBitmap returns this value for the rest of the activity's life.
     */
    public Bitmap logoBitmap;
    /**
     * Each listener is created once, on first use, and attached to every animator that is built
     * later.
     */
    public ValueAnimator.AnimatorUpdateListener showListener, closeListener;
    public ValueAnimator showAnimator, closeAnimator;
    /**
     * Result of buildAppDescription. handleIntent sets it to null so the next summary render
     * rebuilds it.
     */
    public String appDescriptionCache = "";
    public WeakReference<DownloadAppActivity> activityRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanti_activity_download_app);
        // This is the application context, so toasts and dimension lookups do not depend on this
        // activity's lifetime.
        context = InsightProxy.getApplication();
        handler = new SafeHandler(this);
        // Views must be bound first: updateContentSize sizes contentPanel and toggles barrierView,
        // and selectTab writes into the text views.
        initViews();
        startShowAnimation();
        // Runs after the show animation has started, so the panel is already growing while the tab
        // content is filled in.
        handleIntent(getIntent());
        setupWindow();
    }

    /**
     * When initHeight is true, only the width is applied, and the show animation grows the height
     * from 0. When it is false (message 106 after a rotation), the new height is applied directly.
     */
    private void updateContentSize(boolean initHeight) {
        updateSystemUiVisibility();
        int screenWidthPx = ScreenUtil.getScreenWidth(context);
        int screenHeightPx = ScreenUtil.getScreenHeight(context);

        LogUtil.e("DownloadAppActivity", "updateContentSize: width = " + screenWidthPx + ", height = "
            + screenHeightPx);
        // On the first call, contentWidthPx is still 0, so the sizes are computed unless the
        // screen width is also 0.
        if ((contentWidthPx != screenWidthPx || contentHeightPx != screenHeightPx)) {
            contentWidthPx = screenWidthPx;
            contentHeightPx = screenHeightPx;
            contentHeight = (int) (contentHeightPx * 0.7f);
            // A pad gets the same capped size as a landscape phone, but keeps barrierView visible.
            if (InsightProxy.isPad()) {
                contentWidth = Math.min(contentWidthPx, DimenUtil.dp2px(context, 375));
                contentHeight = Math.min((int) (contentHeightPx * 0.8f), DimenUtil.dp2px(context, 500));

                ViewUtil.setVisible(true, barrierView);
            } else {
                // Landscape phone example at density 3: screen 2340x1080. Width is min(2340, 1125)
                // = 1125 and height is min(864, 1500) = 864. The barrier is hidden.
                if (contentWidthPx > contentHeightPx) {
                    contentWidth = Math.min(contentWidthPx, DimenUtil.dp2px(context, 375));
                    contentHeight = Math.min((int) (contentHeightPx * 0.8f), DimenUtil.dp2px(context, 500));
                    ViewUtil.setVisible(false, barrierView);
                } else {
                    // Portrait phone example: screen 1080x2340 gives full width 1080 and height
                    // 2340*0.55 = 1287.
                    contentWidth = contentWidthPx;
                    contentHeight = (int) (contentHeightPx * 0.55f);
                    ViewUtil.setVisible(true, barrierView);
                }
            }

            ViewGroup.LayoutParams params = contentPanel.getLayoutParams();
            params.width = contentWidth;
            if (!initHeight) {
                params.height = contentHeight;
            }
            contentPanel.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        startCloseAnimation();
    }

    private void startCloseAnimation() {
        // Animates from the computed contentHeight, not from the panel's current height, down to 0
        // over 300 ms.
        closeAnimator = ValueAnimator.ofInt(contentHeight, 0);
        closeAnimator.setDuration(300);
        if (closeListener == null) {
            closeListener = new SizeUpdateListener(this, "close");
        }
        closeAnimator.addUpdateListener(closeListener);
        closeAnimator.start();
    }

    public final void startShowAnimation() {
        // Must run first so contentHeight holds the target value before the animator range is
        // built from it.
        updateContentSize(true);

        showAnimator = ValueAnimator.ofInt(0, contentHeight);
        showAnimator.setDuration(300);
        if (showListener == null) {
            showListener = new SizeUpdateListener(this, "show");
        }
        showAnimator.addUpdateListener(showListener);
        showAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rootPanel || id == R.id.fanti_ad_close_view) {
            startCloseAnimation();
            trackEvent("clickCloseDialog", adData, null);
        } else if (id == R.id.functionDetail) {
            selectTab(1);
        } else if (id == R.id.permissionDetail) {
            selectTab(2);
        } else if (id == R.id.privacyDetail) {
            selectTab(3);
        } else if (id == R.id.normalAppDownload) {
            handleDownloadClick();
        } else if (id == R.id.backLastStep) {
            selectTab(0);
        } else if (id == R.id.downloadProgressText) {
            // While a download runs, progressText replaces the button and works as a pause/resume
            // toggle.
            if (downloadTask != null) {
                // Taps that ClickGuard reports as too fast are dropped, so a double tap cannot
                // pause and resume in one gesture.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (downloadTask.isDownloading()) {
                    LogUtil.e("DownloadAppActivity", "downloadTask.stop");
                    // 正在下载中，暂停下载
                    downloadTask.pause();
                    trackEvent("clickPauseDownload", adData, null);
                } else {
                    LogUtil.e("DownloadAppActivity", "downloadTask.resume");
                    // 下载暂停，继续下载
                    downloadTask.start();
                    trackEvent("clickResumeDownload", adData, null);
                }
            }
        }
    }

    /**
     * The checks run in this order: downloaded leads to install, then installed leads to opening
     * the app, then no network shows a toast, and anything else starts or resumes. A task that
     * reports both downloaded and installed takes the install branch.
     */
    private void handleDownloadClick() {
        if (downloadTask == null) {
            return;
        }

        if (downloadTask.isDownloaded()) {
            // 已下载，立即安装
            downloadTask.install();
            trackEvent("clickInstall", adData, null);
        } else if (downloadTask.isInstalled()) {
            String packageName = null;
            if (adData != null && adData.getAppInfo() != null) {
                packageName = adData.getAppInfo().getPackageName();
            }
            // With no package name to launch, the user only gets a toast saying the app is
            // installed.
            if (!TextUtils.isEmpty(packageName)) {
                AppInstaller.openApp(context, packageName);

            } else {
                Toast.makeText(InsightProxy.getApplication(), "已安装该应用", Toast.LENGTH_SHORT).show();
            }
            trackEvent("clickInstalled", adData, null);
        } else if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(InsightProxy.getApplication(), "当前无网络，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtil.isMobileNetwork() && !isDownloadStarted && !downloadTask.isPaused()) {
                downloadTask.install();
            } else {
                if (downloadTask.isPaused()) {
                    // 暂停 -> 继续下载
                    trackEvent("clickResumeDownload", adData, null);
                } else {
                    // 启动APP下载
                    trackEvent("clickStartDownload", adData, null);
                }
                // start() serves both a fresh download and a resume from pause; only the tracked
                // event name differs.
                downloadTask.start();
            }
        }
    }

    public final void trackEvent(String type, AdData adData, HashMap<String, String> params) {
    }

    public final void selectTab(int index) {
        // A repeated selection is ignored. handleIntent sets currentTab to -1, so the first call
        // for each intent always renders.
        if (currentTab == index) {
            return;
        }

        // The bottom panel's visibility is re-applied from bottomButtonVisible on every tab
        // change.
        ViewUtil.setVisible(bottomButtonVisible, bottomPanel, bottomSeparator);
        currentTab = index;
        // Any index other than 0 goes to showDetailPage. An index outside 1 to 3 shows the text
        // panel with an empty title and empty content.
        switch (index) {
            case 0:
                title.setText("应用简介");
                ViewUtil.setVisible(true, mainPanel, scrollContent);
                if (webView != null) {
                    ViewUtil.setVisible(false, textDetailPanel, webView, backLastStepView);
                }
                // loadAppLogo hides the icon first and shows it again only when the load succeeds.
                loadAppLogo(appInfo.getAppIconUrl());

                appNameView.setText(appInfo.getAppName());

                String desc = adData.getTitle();
                appDescView.setText(desc);
                ViewUtil.setVisible(!TextUtils.isEmpty(desc), appDescView);

                // The returned string is cached, so switching back to tab 0 does not rebuild it
                // unless handleIntent cleared the cache.
                String detail = buildAppDescription(appInfo);
                appDetailView.setText(detail);
                ViewUtil.setVisible(!TextUtils.isEmpty(detail), appDetailView);

                scrollContent.scrollTo(0, 0);
                hideEmptyDetails();

                break;
            default:
                showDetailPage(index);
                break;
        }
    }

    /**
     * Picks the content and title by index. Permission and privacy values that start with "http"
     * are loaded in the WebView; everything else goes into detailDescView as text.
     */
    public final void showDetailPage(int index) {
        String content = "";
        String detailTitle = "";
        if (index == 1) {
            content = appInfo.getAppIntroduction();
            detailTitle = "功能介绍";
        } else if (index == 2) {
            content = appInfo.getAppPermissionInfo();
            detailTitle = "权限列表";
        } else if (index == 3) {
            content = appInfo.getAppPrivacyUrl();
            detailTitle = "隐私声明";
        }

        title.setText(detailTitle);
        // 如果是权限页面、隐私页面，就显示webview，
        // 不是权限页面、隐私页面，或者content不是一个链接，就用文本形式显示
        if ((index == 2 || index == 3) && content != null && content.startsWith("http")) {
            if (webView != null) {
                // Clears what the WebView last drew before the new URL loads.
                webView.clearView();
            }
            if (webView != null) {
                ViewUtil.setVisible(true, backLastStepView, webView);
            }
            ViewUtil.setVisible(false, scrollContent);

            if (webView != null && !TextUtils.isEmpty(content)) {
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise. The WebView is therefore detached before being added again on each
                // visit.
                if ((webView.getParent()) instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                // It keeps the RelativeLayout params from initWebView, which pin it between
                // topSeparator and bottomSeparator.
                contentPanel.addView(webView);
                webView.loadUrl(content);
            }
        } else {
            ViewUtil.setVisible(true, textDetailPanel, scrollContent, backLastStepView);
            if (webView != null) {
                ViewUtil.setVisible(false, mainPanel, webView);
            }
            // For a null content value the previous text stays in detailDescView.
            if (content != null) {
                detailDescView.setText(content);
            }
            scrollContent.scrollTo(0, 0);
        }
    }

    /**
     * Checks states in priority order: installed, downloaded, downloading, paused, then idle.
     * Every state except downloading shows the button and hides the progress views.
     */
    public final void updateDownloadButton() {
        if (downloadTask == null) {
            return;
        }
        String buttonText = "";
        if (downloadTask.isInstalled()) {
            ViewUtil.setVisible(true, downloadButton);
            ViewUtil.setVisible(false, progressBar, progressText);
            buttonText = "已安装";
        } else if (downloadTask.isDownloaded()) {
            ViewUtil.setVisible(true, downloadButton);
            ViewUtil.setVisible(false, progressBar, progressText);
            buttonText = "立即安装";
        } else if (downloadTask.isDownloading()) {
            // updateProgress hides downloadButton, so the text set below is not seen until another
            // state shows the button again.
            updateProgress();
            buttonText = "立即下载";
        } else if (downloadTask.isPaused()) {
            ViewUtil.setVisible(true, downloadButton);
            ViewUtil.setVisible(false, progressBar, progressText);
            buttonText = "继续下载";
        } else {
            ViewUtil.setVisible(true, downloadButton);
            ViewUtil.setVisible(false, progressBar, progressText);
            buttonText = "立即下载";
        }
        downloadButton.setText(buttonText);
    }

    @SuppressLint("SetTextI18n")
    public final void updateProgress() {
        if (downloadTask == null || downloadTask.getDownloadInfo() == null) {
            return;
        }
        int progress = (int) downloadTask.getDownloadInfo().getProgress();
        progressBar.setProgress(progress);
        progressText.setText("正在下载中" + progress + "%");

        ViewUtil.setVisible(false, downloadButton);
        ViewUtil.setVisible(true, progressBar, progressText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The resize runs 100 ms later through message 106 rather than inside this callback.
        handler.sendEmptyMessageDelayed(106, 100);
    }

    /**
     * Orientation falls back to portrait when resources or configuration are null. Any value other
     * than ORIENTATION_PORTRAIT counts as landscape.
     */
    public final void updateSystemUiVisibility() {
        Resources resources = getResources();
        boolean isPortrait = true;
        if (resources != null) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration != null) {
                int orientation = getResources().getConfiguration().orientation;
                isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            }
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int systemUiVisibility;
        if (!isPortrait) {
            // 横屏时沉浸式全屏，隐藏状态栏与导航栏
            systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // setSystemUiVisibility replaces the whole flag set, so this also clears the
            // fullscreen flags that a previous landscape pass applied.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public void onDownloadError(DownloadRecord record, int errorCode, String errormsg) {
        // Each callback first asks DownloadManager.isSameApp. Records for any other app are
        // ignored.
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        // The error code goes in arg1 and the message in obj. handleMessage shows a fixed toast
        // and refreshes the button.
        sendStateMessage(101, errorCode, 0, errormsg);
        LogUtil.e("DownloadAppActivity", "onDownloadError: " + errorCode + ", error = " + errormsg);
    }

    @Override
    public void onDownloadFinish(DownloadRecord record, boolean breakpointDownload, long speed,
        String filePath) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        sendStateMessage(103, 0, 0, null);
        LogUtil.e("DownloadAppActivity",
            "onDownloadFinish: " + breakpointDownload + ", elapsed = " + speed + ", cachePath = " + filePath);
    }

    @Override
    public void onDownloadPause(DownloadRecord record, boolean breakpointDownload) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        LogUtil.e("DownloadAppActivity", "onDownloadPause: " + breakpointDownload);
        sendStateMessage(104, 0, 0, null);
    }

    @Override
    public void onDownloadStart(DownloadRecord record) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        sendStateMessage(102, 0, 0, null);
        LogUtil.e("DownloadAppActivity", "onDownloadStart: ");
        if (appInfo != null) {
            // Passes the app name and logo to DownloadManager when the download starts.
            // getLogoBitmap returns null if the icon has never been drawn.
            DownloadManager.getInstance().updateAppInfo(appInfo.getDownloadUrl(), appInfo.getAppName(), getLogoBitmap());
        }
    }

    @Override
    public void onDownloadProgress(DownloadRecord record, long progress, long size) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        sendStateMessage(100, (int) progress, (int) size, null);
    }

    @Override
    public void onDownloadTaskCreate(DownloadRecord record) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        LogUtil.e("DownloadAppActivity", "onDownloadTaskCreate: " + record);
    }

    @Override
    public void onDownloadInstalled(DownloadRecord record) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        LogUtil.e("DownloadAppActivity", "onDownloadInstalled: ");
    }

    @Override
    public void onDownloadInstallStart(DownloadRecord record) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        // Message 105 finishes this activity 100 ms after installation starts.
        handler.sendEmptyMessageDelayed(105, 100);
    }

    public final void sendStateMessage(int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a Message from the shared pool with its target already set to this
        // handler.
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    public void onDownloadCancel(DownloadRecord record) {
        if (!DownloadManager.isSameApp(record, appInfo)) {
            return;
        }
        LogUtil.e("DownloadAppActivity", "onDownloadCancel: ");
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // Codes not listed are ignored. Cases 100 and 102 re-read progress from downloadTask
        // instead of using arg1 and arg2.
        switch (message.what) {
            case 100:
            case 102:
                updateProgress();
                break;
            case 101:
                Toast.makeText(context, "下载失败，请检查下载地址是否正确!", Toast.LENGTH_SHORT).show();
                updateDownloadButton();
                break;
            case 103:
                updateDownloadButton();
                break;
            case 104:
                // The progress bar stays visible. Only the label changes, and tapping it resumes
                // through the downloadProgressText branch in onClick.
                progressText.setText("继续下载");
                break;
            case 105:
                finish();
                break;
            case 106:
                updateContentSize(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener first stops new download callbacks from posting to the handler,
        // whose queue is cleared below.
        DownloadManager.getInstance().removeListener(this);
        contentPanel.removeView(webView);
        if (webView != null) {
            // Stops the page script and loading, then pauses, clears and destroys the WebView
            // after it has been detached from contentPanel.
            webView.evaluateJavascript("window.stop();", null);
            webView.stopLoading();
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (closeAnimator != null) {
            closeAnimator.cancel();
            // Removing the listeners keeps a cancelled animator from calling setContentHeight
            // again.
            closeAnimator.removeAllUpdateListeners();
            closeAnimator = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllUpdateListeners();
            showAnimator = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Closing the activity pauses a running download.
        if (downloadTask != null && downloadTask.isDownloading()) {
            downloadTask.pause();
        }
        LogUtil.e("LeakCanary", "DownloadAppActivity onDestroy");
    }

    /**
     * A copy is taken before the drawing cache is disabled, since disabling drops the cached
     * bitmap.
     */
    public Bitmap getLogoBitmap() {
        if (this.logoBitmap != null) {
            return logoBitmap;
        }
        if (appLogoView != null) {
            appLogoView.setDrawingCacheEnabled(true);
            Bitmap bitmap = appLogoView.getDrawingCache();
            // 图标未显示时没有绘制缓存
            if (bitmap != null) {
                logoBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            appLogoView.setDrawingCacheEnabled(false);
            return logoBitmap;
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same instance is reused; handleIntent resets the tab and description cache for the
        // new AdData.
        handleIntent(intent);
    }

    /**
     * A missing intent, bundle, AdData, AppInfo or DownloadTask finishes the activity. selectTab
     * runs before the task is fetched, so the page renders even when the activity then finishes.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // 获取数据
        Serializable data = bundle.getSerializable("data");
        // The default "1" shows the bottom panel. An extra of "0" hides it and skips the state
        // refresh and listener registration.
        bottomButtonVisible = "1".equals(bundle.getString("bottomDownloadButton", "1"));
        // The page index defaults to the summary. A value of 2 or 3 with a URL waits for
        // initWebView before loading, since webView is still null here.
        int selectPage = bundle.getInt("selectPage", 0);
        if (!(data instanceof AdData)) {
            finish();
            return;
        }
        adData = (AdData) data;
        appInfo = adData.getAppInfo();
        if (appInfo == null) {
            finish();
            return;
        }

        // Clearing the cache and the current tab makes the tab render again from the current
        // appInfo instead of the one from an earlier intent.
        appDescriptionCache = null;
        currentTab = -1;
        selectTab(selectPage);

        downloadTask = DownloadManager.getInstance().getTask(adData);
        if (downloadTask == null) {
            finish();
            return;
        }

        if (!bottomButtonVisible) {
            return;
        }
        // The task state is refreshed before updateDownloadButton reads it.
        downloadTask.refreshState();
        updateDownloadButton();
        DownloadManager.getInstance().addListener(this);
    }

    /**
     * An empty result is stored but fails the cache check, so it is rebuilt on each call. Example:
     * version "1.2" and developer "A" give "版本号：1.2\n开发者：A"; trim removes the final newline.
     */
    public final String buildAppDescription(AppInfo appInfo) {
        if (!TextUtils.isEmpty(appDescriptionCache)) {
            return appDescriptionCache;
        }
        if (appInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(this.appInfo.getAppVersion())) {
            sb.append("版本号：");
            sb.append(this.appInfo.getAppVersion());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(this.appInfo.getAppUpdateTime())) {
            sb.append("更新时间：");
            sb.append(this.appInfo.getAppUpdateTime());
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(this.appInfo.getAppDeveloperName())) {
            sb.append("开发者：");
            sb.append(this.appInfo.getAppDeveloperName());
            sb.append("\n");
        }
        String result = sb.toString().trim();
        appDescriptionCache = result;
        return result;
    }

    /**
     * The icon stays GONE unless the load succeeds, so a failed load leaves no empty image slot.
     */
    public final void loadAppLogo(String url) {
        appLogoView.setVisibility(View.GONE);
        ImageConfig config = new ImageConfig.Builder(context).url(url).build();
        InsightProxy.getInstance().getImageLoader().load(config, new IImageCallBack() {
            // The callback reads the activity through a weak reference and does nothing once the
            // activity is gone or finishing.
            public final WeakReference<DownloadAppActivity> activityRef = new WeakReference<>(DownloadAppActivity.this);

            @Override
            public void onFailure(String message) {
                final DownloadAppActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    appLogoView.setImageBitmap(null);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                final DownloadAppActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    appLogoView.setImageBitmap(bitmap);
                    appLogoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void hideEmptyDetails() {
        // Entries with no content are hidden, along with their separators where the layout has
        // one, so the user never opens an empty detail page. The others are shown, also when an
        // earlier intent's app had hidden them.
        if (TextUtils.isEmpty(appInfo.getAppIntroduction())) {
            findViewById(R.id.functionDetail_separator).setVisibility(View.GONE);
            functionDetailView.setVisibility(View.GONE);
        } else {
            ViewUtil.setVisible(true, findViewById(R.id.functionDetail_separator), functionDetailView);
        }
        if (TextUtils.isEmpty(appInfo.getAppPermissionInfo())) {
            permissionDetailView.setVisibility(View.GONE);
        } else {
            permissionDetailView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(appInfo.getAppPrivacyUrl())) {
            findViewById(R.id.privacyDetail_separator).setVisibility(View.GONE);
            privacyDetailView.setVisibility(View.GONE);
        } else {
            ViewUtil.setVisible(true, findViewById(R.id.privacyDetail_separator), privacyDetailView);
        }
    }

    public final void initViews() {
        this.rootPanel = findViewById(R.id.rootPanel);
        this.contentPanel = findViewById(R.id.contentPanel);
        this.title = findViewById(R.id.title);
        this.closeView = findViewById(R.id.fanti_ad_close_view);
        this.topSeparator = findViewById(R.id.topSeparator);
        this.scrollContent = findViewById(R.id.scrollContent);
        this.mainPanel = findViewById(R.id.mainPanel);
        this.appLogoView = findViewById(R.id.appLogo);
        this.appNameView = findViewById(R.id.appName);
        this.appDescView = findViewById(R.id.appDesc);
        this.appDetailView = findViewById(R.id.appDetail);
        this.functionDetailView = findViewById(R.id.functionDetail);
        this.privacyDetailView = findViewById(R.id.privacyDetail);
        this.permissionDetailView = findViewById(R.id.permissionDetail);
        this.textDetailPanel = findViewById(R.id.textDetail);
        this.detailDescView = findViewById(R.id.detailDesc);
        this.bottomSeparator = findViewById(R.id.bottomSeparator);
        this.bottomPanel = findViewById(R.id.bottomPanel);
        this.backLastStepView = findViewById(R.id.backLastStep);
        this.downloadButton = findViewById(R.id.normalAppDownload);
        this.progressBar = findViewById(R.id.downloadProgressBar);
        this.progressText = findViewById(R.id.downloadProgressText);
        this.barrierView = findViewById(R.id.barrier);

        // 设置点击事件
        ViewUtil.setOnClickListener(this, rootPanel, functionDetailView, permissionDetailView, privacyDetailView,
                downloadButton, backLastStepView, closeView, contentPanel, progressText);

        // The WebView is created 300 ms later on the main looper. Until then webView stays null,
        // and selectTab and showDetailPage skip it.
        mainHandler.postDelayed(this::initWebView, 300);

        // Clears the listener set just above. Taps on the dim area outside the panel therefore do
        // not close it; only the close view and back do.
        rootPanel.setOnClickListener(null);
    }

    public final void setupWindow() {
        Window window = getWindow();
        // From API 28 the window may extend into the display cutout on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        updateSystemUiVisibility();
    }

    public final void initWebView() {
        activityRef = new WeakReference<>(this);
        webView = new WebView(activityRef.get());
        // The height of 0 is overridden by the BELOW and ABOVE rules, which stretch the view
        // between the two separators.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        lp.addRule(RelativeLayout.BELOW, R.id.topSeparator);
        lp.addRule(RelativeLayout.ABOVE, R.id.bottomSeparator);
        // It starts hidden; showDetailPage makes it visible when a URL page is chosen.
        webView.setVisibility(View.GONE);
        webView.setLayoutParams(lp);

        initWebSettings();
        // a page selected before the WebView existed (selectPage 2 or 3) is shown now
        if (currentTab > 0) {
            showDetailPage(currentTab);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebSettings() {
        WebSettings settings = webView.getSettings();
        // Exceptions from the settings calls are caught, so the user agent, clients and background
        // below are still applied.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(false);
            settings.setNeedInitialFocus(true);
            //  Https/http 混合内容设置
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } catch (Exception e) {
        }
        String ua = InsightProxy.getUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            settings.setUserAgentString(ua);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from following any link tapped in the loaded page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundResource(R.color.fanti_ykn_elevated_primary_background);
        // Starts on a blank page until showDetailPage loads a URL.
        webView.loadUrl("about:blank");
    }

    /**
     * Called on every animation frame, so the panel height follows the animated value.
     */
    public void setContentHeight(int height) {
        ViewGroup.LayoutParams layoutParams = contentPanel.getLayoutParams();
        layoutParams.height = height;
        contentPanel.setLayoutParams(layoutParams);
    }

    /**
     * Static and holding only a weak reference, so a running animator does not keep the activity
     * alive.
     */
    public static class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final WeakReference<DownloadAppActivity> activityRef;
        public String action;

        public SizeUpdateListener(DownloadAppActivity activity, String action) {
            this.activityRef = new WeakReference<>(activity);
            this.action = action;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            DownloadAppActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
            activity.setContentHeight(animatedValue);
            // Example: closing from 1287 over 300 ms finishes on the first frame below 10. Later
            // frames return early because isFinishing is then true.
            if ("close".equals(action) && animatedValue < 10) {
                activity.finish();
            }
        }
    }
}
