/*
 * Checks the video content screen and its reward panel. start() launches the activity with reward
 * settings and waits for the content fragment to appear in its container. The first test checks
 * that the video plays and that the panel counts down. It then claims each reward until the count
 * is reached, after which the panel goes. The second test leaves while a reward video loads and
 * checks that the countdown tick stops and that nothing opens afterwards.
 */
package cj.mobile.content.videoContent;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import ad.RewardVideoAd;
import cj.ad.ly.R;
import cj.mobile.Ads;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CJVideoContentActivityTest {

    /** The feed screen with its reward settings, its content page placed. */
    private ActivityController<CJVideoContentActivity> start(int rewardTime, int rewardCount) {
        Stub.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJVideoContentActivity.class)
                .putExtra("videoContentId", "vc-content").putExtra("rewardId", "vc-reward")
                .putExtra("rewardTime", rewardTime).putExtra("rewardCount", rewardCount);
        ActivityController<CJVideoContentActivity> controller = Robolectric.buildActivity(CJVideoContentActivity.class, intent).setup();
        // The content fragment is placed asynchronously, so it is waited for before it is looked
        // up.
        Stub.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        return controller;
    }

    @Test
    public void theFeedPlaysThePanelCountsDownAndEachRewardRaisesTheCountUntilThePanelGoes() {
        List<String> rewards = Ads.rewards();
        ActivityController<CJVideoContentActivity> controller = start(3, 2);
        CJVideoContentActivity activity = controller.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The fragment's root view is itself the VideoView, which must be playing an .mp4 file.
        VideoView video = (VideoView) page.getView();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));

        // After one second a 3-second reward time shows 2 seconds left, no rewards of 2 have been
        // claimed, and the panel cannot be tapped yet.
        idle(1000);
        assertEquals(View.VISIBLE, activity.rewardPanel.getVisibility());
        assertEquals("2", activity.downTextView.getText().toString());
        assertEquals("0/2", activity.countTextView.getText().toString());
        assertFalse(activity.rewardPanel.isEnabled());
        for (int reward = 1; reward <= 2; reward++) {
            // The clock is advanced in 100 ms steps until the countdown reads "领取", up to 4 s,
            // which is enough for a 3-second countdown.
            for (int ms = 0; ms < 4000 && !"领取".equals(activity.downTextView.getText().toString()); ms += 100) {
                idle(100);
            }
            assertTrue(activity.rewardPanel.isEnabled());
            Stub.click(activity.rewardPanel);
            // The activity is paused while the video plays and resumed after it, and each round
            // must add exactly one reward to the host's list.
            controller.pause();
            Ads.watch(activity);
            controller.resume();
            assertEquals(reward, rewards.size());
            idle(100);
            // After the first reward the count reads 1/2; after the second the count is reached
            // and the panel is hidden.
            if (reward == 1) {
                assertEquals("1/2", activity.countTextView.getText().toString());
            }
        }
        assertEquals(View.GONE, activity.rewardPanel.getVisibility());
    }

    @Test
    public void leavingTheFeedStopsItsTickAndTheVideoLoadingThenShowsFromNoClosedScreen() {
        Ads.forgetRewardAd();
        ActivityController<CJVideoContentActivity> controller = start(1, 1);
        CJVideoContentActivity activity = controller.get();
        // With a 1-second reward time the panel becomes enabled within the 2 s of idling allowed
        // here.
        for (int ms = 0; ms < 2000 && !activity.rewardPanel.isEnabled(); ms += 100) {
            idle(100);
        }
        activity.rewardPanel.performClick();
        controller.pause().stop().destroy();
        // Destroying the activity must remove the pending tick messages of what 1 from
        // timerHandler.
        assertFalse(activity.timerHandler.hasMessages(1));
        Stub.waitFor(() -> !RewardVideoAd.getInstance().isLoading());
        // Once the video load has ended, the destroyed screen must have started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Ads.forgetRewardAd();
    }
}
