/*
 * Checks the fuel price screen: it waits for the list of ten cities, reads the second row's four
 * prices, and then claims the reward video. The rewards list from Ads.rewards() is taken before
 * the activity starts, so it counts only the rewards this screen delivers to the host.
 */
package cj.mobile.content.oil;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cj.ad.ly.R;
import cj.mobile.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CJOilPriceActivityTest {

    @Test
    public void showsEachCitysPricesAndTheRewardVideoRewardsTheHost() {
        Stub.start();
        List<String> rewards = Ads.rewards();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJOilPriceActivity.class)
                .putExtra("rewardId", "oil-reward").putExtra("interstitialId", "oil-inter").putExtra("userId", "u1");
        CJOilPriceActivity activity = Robolectric.buildActivity(CJOilPriceActivity.class, intent).setup().get();
        // The prices load asynchronously, so the test waits until the adapter reports ten rows.
        Stub.waitFor(() -> activity.listView.getAdapter().getCount() == 10);
        // The row view is built through the adapter directly, with no recycled view, so its text
        // reflects row 1's data whatever the list has laid out.
        View row = activity.adapter.getView(1, null, activity.listView);
        assertEquals("上海", ((TextView) row.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("7.67", ((TextView) row.findViewById(R.id.tv_92)).getText().toString());
        assertEquals("8.17", ((TextView) row.findViewById(R.id.tv_95)).getText().toString());
        assertEquals("10.17", ((TextView) row.findViewById(R.id.tv_98)).getText().toString());
        assertEquals("7.34", ((TextView) row.findViewById(R.id.tv_0)).getText().toString());

        Stub.click(activity.rewardView);
        // A tap on the reward view first shows the loading toast.
        assertEquals("开始加载广告", ShadowToast.getTextOfLatestToast());
        Ads.watch(activity);
        // Watching the video delivers exactly one reward, after which the reward view is hidden
        // and the loading dialog is closed.
        assertEquals(1, rewards.size());
        assertEquals(View.GONE, activity.rewardView.getVisibility());
        assertFalse(activity.loadingDialog.isShowing());
    }
}
