/*
 * Drives the reward video player under Robolectric. show loads a reward ad for a position, shows
 * it from a bare host activity and opens the started SupplyVideoActivity with a 20 s video, while
 * the listener appends each callback to events. Each test then moves the video with Ads.seek and
 * clicks its views. It checks the countdown, when skip and close appear, and the order of the
 * callbacks.
 */
package cj.mobile.ad.supply.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ad.RewardVideoAd;
import cj.mobile.Ads;
import listener.RewardVideoAdListener;
import p2.AdCache;
import stubserver.AdService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplyVideoActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /** A reward video of the position, loaded from the ad service and shown from a host screen. */
    private SupplyVideoActivity show(String posId) {
        Stub.start();
        RewardVideoAd ad = new RewardVideoAd();
        ad.setListener(new RewardVideoAdListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onVideoStart() {
                events.add("start");
            }

            @Override
            public void onReward(String requestId) {
                events.add("reward " + requestId);
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
        ad.loadAd(posId);
        Stub.waitFor(ad::isLoaded);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showAd(host);
        SupplyVideoActivity video = Ads.open(host);
        // The player must receive the position it was loaded for, as the cjPosId extra.
        assertEquals(posId, video.getIntent().getStringExtra("cjPosId"));
        return video;
    }

    @Test
    public void playsWithCountdownSkipAsksTheButtonOpensTheTargetAndTheRewardComesAt15s() {
        SupplyVideoActivity video = show("supply-pos");
        assertEquals("[show, start]", events.toString());
        Ads.seek(video, 2000);
        // At 2 s of 20 s the label reads 19, one above the plain 20 − 2 = 18. This early the label
        // is disabled and the skip view is hidden.
        assertEquals("19", video.timeView.getText().toString());
        assertFalse(video.timeView.isEnabled());
        assertEquals(View.GONE, video.skipView.getVisibility());

        Ads.seek(video, 6000);
        // At 6 s the label turns into the skip text with 15, again one above 20 − 6 = 14, and the
        // skip view appears.
        assertEquals("跳过广告 15", video.timeView.getText().toString());
        assertEquals(View.VISIBLE, video.skipView.getVisibility());
        Stub.click(video.timeView);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the label asks first, and the message counts 10 seconds from 6 s to the 15 s
        // reward. The positive button keeps watching, so the activity must not finish.
        assertTrue(shadowOf(ask).getMessage().toString().contains("10秒"));
        Stub.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(video.isFinishing());

        // The skip view opens the ad's landing page as an ACTION_VIEW intent. It also reports a
        // click event carrying this player's requestId, with the position as advId.
        Stub.click(video.skipView);
        Intent target = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertTrue(target.getDataString().startsWith("http://ad.content-sdk.example/landing?uid=supply-pos-"));
        Stub.waitFor(() -> AdService.EVENTS.stream().anyMatch(e -> "click".equals(e.get("event"))
                && video.requestId.equals(e.get("requestId")) && "supply-pos".equals(e.get("advId"))));

        // Close stays hidden at 14 s and appears at 15 s, the reward point.
        Ads.seek(video, 14000);
        assertEquals(View.GONE, video.closeView.getVisibility());
        Ads.seek(video, 15000);
        assertEquals(View.VISIBLE, video.closeView.getVisibility());
        Stub.click(video.closeView);
        // One tap on close adds reward and then close after the earlier click. It finishes the
        // activity and removes its entry from AdCache.adHolders.
        assertEquals("[show, start, click, reward " + video.requestId + ", close]", events.toString());
        assertTrue(video.isFinishing());
        assertFalse(AdCache.adHolders.containsKey(video.requestId));
    }

    @Test
    public void givingUpAtTheSkipQuestionClosesWithoutReward() {
        SupplyVideoActivity video = show("supply-skip");
        Ads.seek(video, 6000);
        Stub.click(video.timeView);
        Stub.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button gives up: close follows show and start with no reward between them.
        assertEquals("[show, start, close]", events.toString());
        assertTrue(video.isFinishing());
    }

    @Test
    public void aVideoThatEndsBefore15sRewardsAndCanBeClosed() {
        SupplyVideoActivity video = show("supply-short");
        // Shortening the video to 10 s and firing its completion shows close before 15 s is
        // reached, and the reward is still given.
        shadowOf(video.videoView).setDuration(10000);
        Ads.seek(video, 10000);
        shadowOf(video.videoView).getOnCompletionListener().onCompletion(Ads.player());
        assertEquals(View.VISIBLE, video.closeView.getVisibility());
        Stub.click(video.closeView);
        assertEquals("[show, start, reward " + video.requestId + ", close]", events.toString());
        assertTrue(video.isFinishing());
    }
}
