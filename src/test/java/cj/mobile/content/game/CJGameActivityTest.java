/*
 * Checks the game screen. CJGameActivity loads its url, appending /type unless the type is all,
 * and exposes a GameJsBridge as sdkManager. Bridge calls are made as page script would and checked
 * against the orientation, loadingDialog, the javascript pushed into the page and the reward
 * video's callbacks. The back key and the back button are checked last.
 */
package cj.mobile.content.game;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cj.ad.ly.R;
import cj.mobile.Ads;
import cj.mobile.ad.supply.reward.SupplyVideoActivity;
import stubserver.AdService;
import util.SdkConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CJGameActivityTest {

    /**
     * Each call builds a fresh activity; only the type extra differs between the two screens in
     * the test.
     */
    private CJGameActivity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJGameActivity.class)
                .putExtra("url", "http://api.content-sdk.example/games").putExtra("type", type).putExtra("rewardId", "game-reward");
        return Robolectric.buildActivity(CJGameActivity.class, intent).setup().get();
    }

    @Test
    public void theGameTurnsTheScreenGetsItsParamsAndRewardVideoEventsAndBackGoesBackThenCloses() {
        Stub.start();
        SdkConfig.appKey = "demo-app-key";
        assertEquals("http://api.content-sdk.example/games", shadowOf(start("all").webView).getLastLoadedUrl());
        CJGameActivity activity = start("puzzle");
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://api.content-sdk.example/games/puzzle", web.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());
        CJGameActivity.GameJsBridge sdkManager = (CJGameActivity.GameJsBridge) web.getJavascriptInterface("sdkManager");

        sdkManager.setLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        sdkManager.setPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        sdkManager.showLoading();
        assertTrue(activity.loadingDialog.isShowing());
        sdkManager.closeLoading();
        assertFalse(activity.loadingDialog.isShowing());
        sdkManager.getDeviceId();
        assertTrue(web.getLastLoadedUrl().matches("javascript:setupGameParams\\(\\{\"appKey\":\"demo-app-key\",\"deviceId\":\".+\"}\\)"));

        sdkManager.cjLoadAnShowRewardVideoAd("ignored", "u1");
        // Ads.play stops at the reward without closing. So the ad request carried userId u1, and
        // the last javascript is onReward with this player's requestId.
        SupplyVideoActivity video = Ads.play(activity);
        assertEquals("u1", AdService.REQUESTS.get(AdService.REQUESTS.size() - 1).get("userId"));
        assertEquals("javascript:loadAdResultCallback({\"eventType\":\"onReward\",\"adType\":\"rewardVideo\",\"requestId\":\""
                + video.requestId + "\"})", web.getLastLoadedUrl());
        // Closing then pushes onClose.
        Stub.click(video.closeView);
        assertTrue(web.getLastLoadedUrl().contains("\"eventType\":\"onClose\""));

        // With history behind it, the back key goes back once inside the WebView and the activity
        // stays open. With no history, the iv_back button finishes it.
        web.setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        Stub.click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
