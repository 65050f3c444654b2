/*
 * Checks the H5 content screen. Given a url and a rewardId, ContentWebViewActivity loads the url
 * with mixed content blocked and exposes a WebSdkBridge as the page's sdkManager. The test then
 * calls the bridge as page script would and checks the orientation, the loading dialog, the
 * javascript pushed back into the page, the reward video round trip and leaving.
 */
package cj.mobile.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebSettings;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import bridge.WebSdkBridge;
import cj.mobile.Ads;
import util.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentWebViewActivityTest {

    @Test
    public void loadsTheUrlAndThePagesSdkManagerCallsReachTheBridge() {
        Stub.start();
        // Set before the screen starts, because the app key is echoed back to the page in
        // setupGameParams below.
        SdkConfig.appKey = "demo-app-key";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentWebViewActivity.class)
                .putExtra("url", "http://api.content-sdk.example/h5").putExtra("rewardId", "h5-reward");
        ContentWebViewActivity activity = Robolectric.buildActivity(ContentWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://api.content-sdk.example/h5", web.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        WebSdkBridge sdkManager = (WebSdkBridge) web.getJavascriptInterface("sdkManager");

        sdkManager.setLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        sdkManager.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        sdkManager.closeLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sdkManager.getDeviceId();
        // The pattern requires a non-empty deviceId next to the configured app key.
        assertTrue(web.getLastLoadedUrl().matches("javascript:setupGameParams\\(\\{\"appKey\":\"demo-app-key\",\"deviceId\":\".+\"}\\)"));

        sdkManager.cjLoadAnShowRewardVideoAd("", "u1");
        // Ads.watch plays the started video to its reward and closes it. The last javascript the
        // page receives is then the onClose callback.
        Ads.watch(activity);
        assertEquals("javascript:loadAdResultCallback({\"eventType\":\"onClose\",\"adType\":\"rewardVideo\"})", web.getLastLoadedUrl());
        sdkManager.backInGame();
        assertTrue(activity.isFinishing());
    }
}
