/*
 * Checks the history-of-today screen: its list groups today's events from the content server by
 * date, and its reward button plays a reward video whose reward reaches the host's listener. start
 * forgets the shared reward ad so that each screen loads its own, and passes the reward,
 * interstitial and user ids. A second test covers a screen with no reward ad.
 */
package cj.mobile.content.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import ad.RewardVideoAd;
import cj.ad.ly.R;
import cj.mobile.Ads;
import historydata.HistoryDayAdapter;
import historydata.HistoryDayItem;
import stubserver.AdService;
import stubserver.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CJHistoryDayActivityTest {

    private ActivityController<CJHistoryDayActivity> start(String rewardId) {
        Stub.start();
        Ads.forgetRewardAd();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJHistoryDayActivity.class)
                .putExtra("rewardId", rewardId).putExtra("interstitialId", "history-inter").putExtra("userId", "u1");
        return Robolectric.buildActivity(CJHistoryDayActivity.class, intent).setup();
    }

    @Test
    public void showsTodaysEventsGroupedByDateAndTheRewardVideoRewardsTheHost() throws Exception {
        // The collecting listener is installed before the screen starts, so the reward below is
        // recorded.
        List<String> rewards = Ads.rewards();
        Activity activity = start("history-reward").get();
        ListView list = activity.findViewById(R.id.lv);
        Stub.waitFor(() -> list.getAdapter().getCount() > 0);

        JSONArray events = Content.history(LocalDate.now());
        HistoryDayAdapter adapter = (HistoryDayAdapter) list.getAdapter();
        int shown = 0;
        // Walks the groups in order, with shown as the running index into the flat event list. For
        // example, events dated A, A, B must give group A with two children and then group B with
        // one, so shown ends at 3. Neighbouring groups never share a key.
        for (int i = 0; i < adapter.getCount(); i++) {
            HistoryDayItem group = adapter.getItem(i);
            if (i > 0) {
                assertNotEquals(adapter.getItem(i - 1).getGroupKey(), group.getGroupKey());
            }
            for (HistoryDayItem event : group.getChildren()) {
                assertEquals(events.getJSONObject(shown).getString("date"), group.getGroupKey());
                assertEquals(events.getJSONObject(shown++).getString("title"), event.getTitle());
            }
        }
        assertEquals(events.size(), shown);
        // A built row shows its group key as its date.
        View row = adapter.getView(0, null, list);
        assertEquals(adapter.getItem(0).getGroupKey(), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

        View reward = activity.findViewById(R.id.tv_reward);
        Stub.click(reward);
        Ads.watch(activity);
        // After watching, the ad request carried the screen's userId, the host was rewarded
        // exactly once and the reward button is hidden.
        assertEquals("u1", AdService.REQUESTS.get(AdService.REQUESTS.size() - 1).get("userId"));
        assertEquals(1, rewards.size());
        assertEquals(View.GONE, reward.getVisibility());

        // A second screen starts loading the ad and is destroyed before it arrives. Once loading
        // ends, no player is started from the dead screen, and the shared ad is forgotten again so
        // that later tests don't reuse it.
        ActivityController<CJHistoryDayActivity> left = start("history-reward");
        left.get().findViewById(R.id.tv_reward).performClick();
        left.pause().stop().destroy();
        Stub.waitFor(() -> !RewardVideoAd.getInstance().isLoading());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        Ads.forgetRewardAd();
    }

    @Test
    public void withNoAdTheUserIsToldToTryLater() {
        // With a null rewardId there is no ad. The tap ends in the try-later toast, with the
        // loading dialog closed and the reward button still shown.
        Activity activity = start(null).get();
        View reward = activity.findViewById(R.id.tv_reward);
        Stub.click(reward);
        Stub.waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, reward.getVisibility());
    }
}
