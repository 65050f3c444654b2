/*
 * Tests the app download sheet under Robolectric. setUp reads the ad JSON over HTTP, makes Wi-Fi
 * the active network and empties the download manager's task map, so no earlier download is found.
 * open() packs the parsed AdData, a bottom-button flag and a starting tab into the intent, builds
 * the activity and idles 400 ms. tearDown pauses, stops and destroys the activity after each test.
 * The tests cover the tabs and back, starting on the privacy tab, a new intent for another app,
 * pausing, resuming and installing a download, an installed app, a failed download, no network and
 * a mobile network.
 */
package com.talnobex.insightvision.openadsdk.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.galtalio.weilaixi.wlx.Stub;
import com.talnobex.insightvision.openadsdk.proxy.InsightProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cj.ad.ly.R;
import cj.mobile.wm.DownloadManager;
import stubserver.Insight;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadAppActivityTest {

    private Application app;
    private String adJson;
    private ActivityController<DownloadAppActivity> controller;
    private DownloadAppActivity sheet;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = RuntimeEnvironment.getApplication();
        InsightProxy.init(app);
        // The ad JSON comes over HTTP from the address started by Stub.start, so setUp fails if
        // that address does not serve it.
        try (InputStream in = new URL("http://ad.insight.example/insight/ad.json").openStream()) {
            adJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Wi-Fi by default; tests that need another network call network() again before open().
        network(ConnectivityManager.TYPE_WIFI);
        // a new device: no download tasks (Stub.start has FileProvider forget an earlier test's app folders)
        ((Map<?, ?>) ReflectionHelpers.getField(DownloadManager.getInstance(), "tasks")).clear();
    }

    private void network(int type) {
        // A negative type leaves no active network (null NetworkInfo); any other value gives a
        // connected network of that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the sheet as a host app does. */
    private void open(String json) {
        open(json, 0);
    }

    private void open(String json, int page) {
        // The controller is kept so newIntent and tearDown act on this same activity.
        controller = Robolectric.buildActivity(DownloadAppActivity.class, intent(json, page));
        sheet = controller.setup().get();
        // Idles 400 ms so the sheet's opening steps have run before a test checks it.
        idle(400);
    }

    private Intent intent(String json, int page) {
        Bundle bundle = new Bundle();
        // SupportNonPublicField lets fastjson fill AdData's non-public fields as well.
        bundle.putSerializable("data", JSON.parseObject(json, AdData.class, Feature.SupportNonPublicField));
        bundle.putString("bottomDownloadButton", "1");
        // selectPage picks the first tab shown; 0 is the main panel and 3 the privacy tab.
        bundle.putInt("selectPage", page);
        return new Intent(app, DownloadAppActivity.class).putExtras(bundle);
    }

    @After
    public void tearDown() {
        // Null when a test failed before open(), in which case there is no activity to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private String text(int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return sheet.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void slidesUpWithTheAppAndItsTabsAndBackClosesIt() {
        open(adJson);
        // The content panel is 55% of the screen height, cut to an int: a 1920 px screen gives
        // 1056.
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 0.55f), sheet.contentPanel.getHeight());
        Stub.waitFor(() -> shown(R.id.appLogo));
        assertEquals("应用简介", text(R.id.title));
        assertEquals("示例洗衣", text(R.id.appName));
        assertEquals("一键预约附近的洗衣机", text(R.id.appDesc));
        assertEquals("版本号：2.3.1\n更新时间：2024-05-20\n开发者：示例软件有限公司", text(R.id.appDetail));

        // Each detail tab replaces the main panel, and backLastStep brings the main panel back.
        Stub.click(sheet.findViewById(R.id.functionDetail));
        assertEquals("功能介绍", text(R.id.title));
        assertTrue(text(R.id.detailDesc).startsWith("查找附近空闲的洗衣机"));
        assertFalse(shown(R.id.mainPanel));
        Stub.click(sheet.findViewById(R.id.backLastStep));
        Stub.click(sheet.findViewById(R.id.permissionDetail));
        assertTrue(text(R.id.detailDesc).startsWith("网络访问：加载洗衣机状态和订单"));
        Stub.click(sheet.findViewById(R.id.backLastStep));
        assertTrue(shown(R.id.mainPanel));
        // The privacy tab loads its page in the sheet's own WebView.
        Stub.click(sheet.findViewById(R.id.privacyDetail));
        WebView page = sheet.webView;
        assertTrue(page.isShown());
        assertEquals("http://ad.insight.example/insight/privacy.html", shadowOf(page).getLastLoadedUrl());

        // Back, followed by 400 ms of idle, ends with the sheet finishing.
        sheet.onBackPressed();
        idle(400);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void startedOnThePrivacyTabShowsItsPageOnceTheWebViewExists() {
        // Starting on page 3 has to load the privacy page once the WebView exists.
        open(adJson, 3);
        assertEquals("隐私声明", text(R.id.title));
        assertTrue(sheet.webView.isShown());
        assertEquals("http://ad.insight.example/insight/privacy.html", shadowOf(sheet.webView).getLastLoadedUrl());
    }

    @Test
    public void anAdForAnotherAppShowsThatApp() {
        // Renaming the key drops the permission info, so the permission entry is hidden.
        open(adJson.replace("appPermissionInfo", "noPermissionInfo"));
        assertFalse(shown(R.id.permissionDetail));
        // A new intent on the same activity has to replace the name, version and permission entry.
        controller.newIntent(intent(adJson.replace("示例洗衣", "示例烘干").replace("2.3.1", "3.0.0"), 0));
        assertEquals("示例烘干", text(R.id.appName));
        assertEquals("版本号：3.0.0\n更新时间：2024-05-20\n开发者：示例软件有限公司", text(R.id.appDetail));
        assertTrue(shown(R.id.permissionDetail));
    }

    @Test
    public void downloadsPausesResumesAndOffersTheInstaller() {
        open(adJson);
        assertEquals("立即下载", text(R.id.normalAppDownload));
        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        Stub.waitFor(() -> shown(R.id.downloadProgressText) && text(R.id.downloadProgressText).startsWith("正在下载中"));
        assertFalse(shown(R.id.normalAppDownload));

        // Tapping the progress text pauses the download before the whole package has arrived.
        Stub.click(sheet.findViewById(R.id.downloadProgressText));
        assertEquals("继续下载", text(R.id.downloadProgressText));
        assertTrue(sheet.downloadTask.isPaused());
        assertTrue(sheet.downloadTask.getDownloadInfo().downloaded < Insight.PACKAGE_SIZE);

        idle(1000);
        // A second tap resumes it; the download then runs to the full package size and the button
        // offers install.
        Stub.click(sheet.findViewById(R.id.downloadProgressText));
        Stub.waitFor(() -> shown(R.id.normalAppDownload) && "立即安装".equals(text(R.id.normalAppDownload)));
        assertEquals(Insight.PACKAGE_SIZE, sheet.downloadTask.getDownloadInfo().file.length());

        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        // Installing starts an ACTION_VIEW intent with the APK MIME type, after which the sheet
        // finishes.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        idle(200);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void anInstalledAppIsOpened() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.washdemo";
        // Registering the package with a launcher activity makes the sheet show it as installed
        // and open its main activity.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.example.washdemo", "com.example.washdemo.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        open(adJson);
        assertEquals("已安装", text(R.id.normalAppDownload));
        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void aDownloadThatFailsSaysSo() {
        // Pointing the APK URL at a missing file makes the download fail with a toast and brings
        // the download button back.
        open(adJson.replace("wash-demo.apk", "missing.apk"));
        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        Stub.waitFor(() -> "下载失败，请检查下载地址是否正确!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.normalAppDownload));
        assertEquals("立即下载", text(R.id.normalAppDownload));
    }

    @Test
    public void withoutANetworkNothingStarts() {
        // With no active network, a tap only shows a toast and no download starts.
        network(-1);
        open(adJson);
        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        assertEquals("当前无网络，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.downloadTask.isDownloading());
    }

    @Test
    public void onAMobileNetworkTheButtonDownloadsAndThenInstalls() {
        // On a mobile network one tap downloads the package and starts the installer with no
        // further tap.
        network(ConnectivityManager.TYPE_MOBILE);
        open(adJson);
        Stub.click(sheet.findViewById(R.id.normalAppDownload));
        Stub.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(sheet.downloadTask.isDownloaded());
    }
}
