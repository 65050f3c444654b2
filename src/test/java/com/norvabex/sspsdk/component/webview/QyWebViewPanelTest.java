/*
 * Tests the ad landing-page panel: loading the page and its progress bar, the app info line, and
 * the download button's path from download through install to open. It also tests how handleUrl
 * routes links that are not web pages. setUp builds the panel in a bare activity, records every
 * listener call in handled, and binds the landing ad data, so each test starts with the page
 * already requested. Started activities are read from the application's shadow.
 */
package com.norvabex.sspsdk.component.webview;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;
import com.norvabex.sspsdk.SspHost;
import com.norvabex.sspsdk.component.button.DownloadButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import cj.ad.ly.R;

import static com.norvabex.sspsdk.SspHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QyWebViewPanelTest {
    /**
     * Listener calls in order: "start", each handled url, and "button".
     */
    private final List<String> handled = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private QyWebViewPanel panel;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        panel = new QyWebViewPanel(activity);
        activity.setContentView(panel);
        panel.setListener(new QyWebViewPanel.WebViewListener() {
            public void onLoadStart() { handled.add("start"); }
            public void onUrlHandled(String url) { handled.add(url); }
            public void onDownloadButtonClick() { handled.add("button"); }
        });
        panel.bind(new QyWebViewDataBean(SspHost.ad("landing.json")));
        web = panel.getWebView();
    }

    private Intent nextStarted() {
        // The install and open intents are started asynchronously, so nextStarted waits with peek,
        // which leaves the intent queued, and then removes it with getNextStartedActivity.
        Stub.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loadsThePageAndDownloadsOrOpensTheApp() {
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://ssp.ad-service.example/ssp/landing.html", shadow.getLastLoadedUrl());
        // The shadow WebView does not call its clients itself, so the test plays each page event
        // by hand.
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, panel.progressBar.getVisibility());
        assertEquals(List.of("start"), handled);
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, panel.progressBar.getProgress());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, panel.progressBar.getVisibility());
        // After the page finishes, the panel evaluates a script containing the tracking script's
        // path, with its slash escaped as \/.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("ssp\\/track.js"));
        TextView appInfo = panel.findViewById(R.id.qy_web_view_app_info);
        assertEquals("应用：洗衣助手 | 版本：1.0 | 开发者：示例公司", appInfo.getText().toString());

        DownloadButtonView button = panel.downloadButton;
        assertEquals("下载 洗衣助手", button.getText().toString());
        // An .apk download from the page does not start right away; the panel first asks for
        // confirmation in a dialog.
        shadow.getDownloadListener().onDownloadStart("https://ssp.ad-service.example/ssp/app.apk", "", null, "", 82);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(text(ask.getWindow().getDecorView(), "是否下载该应用？"));
        Stub.click(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE));

        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package archive is handed to the installer as a content URI, not as a file path.
        assertEquals("content", install.getData().getScheme());
        // Once the install intent is out, the button switches to the install label.
        Stub.waitFor(() -> "安装 洗衣助手".contentEquals(button.getText()));

        PackageInfo washHelper = new PackageInfo();
        washHelper.packageName = "com.example.washhelper";
        shadowOf(app.getPackageManager()).installPackage(washHelper);
        // Installing the package does not notify the panel; the PACKAGE_ADDED broadcast does, and
        // the app is then opened, which nextStarted consumes.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.washhelper")));
        nextStarted();
        assertEquals("打开 洗衣助手", button.getText().toString());
        Stub.click(button);
        assertEquals(Uri.parse("washhelper://home"), nextStarted().getData());
        assertEquals("button", handled.get(handled.size() - 1));
    }

    @Test
    public void otherSchemesGoToAndroid() {
        // An https link returns false, so the WebView goes on loading it itself.
        assertFalse(QyWebViewPanel.handleUrl(panel, Uri.parse("https://ssp.ad-service.example/ssp/landing.html")));
        assertTrue(QyWebViewPanel.handleUrl(panel, Uri.parse("tel:4000000000")));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // Before any touch, a custom-scheme link is consumed without starting anything; after a
        // touch on the panel, the same link opens the app.
        assertTrue(QyWebViewPanel.handleUrl(panel, Uri.parse("washhelper://home")));
        assertNull(shadowOf(app).getNextStartedActivity());
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(QyWebViewPanel.handleUrl(panel, Uri.parse("washhelper://home")));
        assertEquals(Uri.parse("washhelper://home"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(4, handled.size());

        // a device without a dialer
        shadowOf(app).checkActivities(true);
        assertTrue(QyWebViewPanel.handleUrl(panel, Uri.parse("tel:4000000000")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
