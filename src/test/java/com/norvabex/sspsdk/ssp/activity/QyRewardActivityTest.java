/*
 * Tests the reward video activity, which plays a list of reward ads one after another and pays the
 * reward only after the last. setUp parses the ads, stores them in SspDataHolder together with a
 * slot and a listener that records events, clears the stored reports and launches the activity.
 * Each test then advances time with idle, opens and checks the exit dialog with askToClose, and
 * checks the recorded events and the reports the ad service received.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtalio.weilaixi.wlx.Stub;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.SspHost;
import com.norvabex.sspsdk.internal.model.AdInfo;
import com.norvabex.sspsdk.ssp.reward.RewardAd;
import com.norvabex.sspsdk.ssp.reward.RewardAdInfo;
import com.norvabex.sspsdk.ssp.reward.RewardAdView;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cj.ad.ly.R;
import stubserver.SspAds;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static com.norvabex.sspsdk.SspHost.reported;
import static com.norvabex.sspsdk.SspHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QyRewardActivityTest {
    /**
     * Listener calls as short strings in order; for example, onRewardVerify with adId reward-2
     * adds "reward reward-2".
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<QyRewardActivity> controller;
    private QyRewardActivity activity;

    @Before
    public void setUp() throws Exception {
        JSONArray ads = SspHost.ad("reward.json").getJSONArray("ads");
        List<RewardAd> list = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            list.add(new RewardAd(new AdInfo(ads.getJSONObject(i))));
        }
        // The holder must be filled before the activity is built, because the activity takes its
        // ads, slot and listener from there.
        SspDataHolder.setData(new RewardAdInfo(list, new QyAdSlot(false, false), new IQyRewardVideoAd.IAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onRewardVerify(HashMap<String, Object> reward) { events.add("reward " + reward.get("adId")); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError(int code, String msg) { events.add("error " + code); }
            public void onAdClose() { events.add("close"); }
        }));
        // Cleared so that reported only matches reports sent during this test.
        SspAds.REPORTS.clear();
        controller = Robolectric.buildActivity(QyRewardActivity.class).setup();
        activity = controller.get();
    }

    /** Closing early opens the exit dialog; it shows the ad's texts, and returns it. */
    private Dialog askToClose(String message, String stay, String leave) {
        // The close button is found by its label inside the ad currently shown.
        Stub.click(text(activity.currentView, "关闭"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.qy_dialog_msg)).getText().toString());
        assertEquals(stay, ((TextView) dialog.findViewById(R.id.qy_dialog_positive_btn)).getText().toString());
        assertEquals(leave, ((TextView) dialog.findViewById(R.id.qy_dialog_negative_btn)).getText().toString());
        return dialog;
    }

    @Test
    public void playsTheAdsInTurnAndRewardsAfterTheLast() {
        RewardAdView first = activity.currentView;
        assertEquals(List.of("show"), events);
        Stub.click(text(first, "声音：开"));
        assertTrue(first.isMute());
        Stub.click(text(first, "夏日冰饮 第二杯半价"));
        assertEquals(List.of("show", "click"), events);

        // At the start the dialog says 5 seconds remain, so after 2 seconds it says 3; choosing to
        // stay lets the countdown go on.
        idle(2000);
        Dialog dialog = askToClose("再看 3 秒即可获得奖励", "继续观看", "放弃奖励");
        Stub.click(dialog.findViewById(R.id.qy_dialog_positive_btn));
        assertFalse(dialog.isShowing());
        // 3.5 more seconds cover the remaining 3, so the first ad ends and the second takes its
        // place.
        idle(3500);

        RewardAdView second = activity.currentView;
        // The mute choice made on the first ad carries over to the second.
        assertTrue(second != first && second.isMute());
        VideoView video = (VideoView) second.getChildAt(0);
        assertEquals("https://ssp.ad-service.example/ssp/ad.mp4", shadowOf(video).getVideoPath());
        // The replaced view is detached from the screen.
        assertNull(first.getParent());
        // Switching ads adds no show or click event.
        assertEquals(List.of("show", "click"), events);

        // The second ad's dialog shows its own texts, with 5 seconds left at its start.
        Stub.click(askToClose("还差 5 秒，奖励就到手了", "再看看", "残忍离开").findViewById(R.id.qy_dialog_positive_btn));
        idle(5500);
        // The reward and completion events come only when the last ad's time runs out, and the
        // reward names the last ad's id.
        assertEquals(List.of("show", "click", "reward reward-2", "complete"), events);
        Stub.click(text(second, "关闭"));
        assertEquals("close", events.get(4));
        assertTrue(activity.isFinishing());

        // The reports are checked after destroy and are waited for; closing sends rewarded:1 here,
        // while leaving early sends rewarded:0.
        controller.destroy();
        Stub.waitFor(() -> reported("kind", "reward", "ad", "reward-2", "count", "1")
                && reported("kind", "stat", "type", "ST_CLOSE", "extCustom", "rewarded:1"));
        assertTrue(reported("kind", "stat", "type", "ST_SHOW", "ad", "reward-1"));
    }

    @Test
    public void adsWithoutASlotReportTheErrorAndClose() {
        // Reuses the running activity's ads and listener with a null slot; the new activity
        // reports error code 14 and finishes without any show event.
        SspDataHolder.setData(new RewardAdInfo(activity.rewardAds, null, activity.adListener));
        events.clear();
        QyRewardActivity noSlot = Robolectric.buildActivity(QyRewardActivity.class).setup().get();
        assertEquals(List.of("error 14"), events);
        assertTrue(noSlot.isFinishing());
    }

    @Test
    public void leavingEarlyClosesWithoutReward() {
        // Leaving at the start, with 5 seconds left, closes without a reward: the close event
        // follows the show, and no reward report is sent.
        Stub.click(askToClose("再看 5 秒即可获得奖励", "继续观看", "放弃奖励").findViewById(R.id.qy_dialog_negative_btn));
        assertEquals(List.of("show", "close"), events);
        assertTrue(activity.isFinishing());
        controller.destroy();
        Stub.waitFor(() -> reported("kind", "stat", "type", "ST_CLOSE", "extCustom", "rewarded:0"));
        assertFalse(reported("kind", "reward"));
    }
}
