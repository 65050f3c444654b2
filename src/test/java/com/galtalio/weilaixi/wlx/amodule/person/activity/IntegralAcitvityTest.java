/*
 * Drives the points screen against the stubserver Wallet records under Robolectric. One test
 * checks the balance shown and the rules for trading points into account money. The other checks
 * that a failed page load is reported and that the next pull retries it. Each test logs a user in
 * through Stub, seeds that user's points with Wallet.addPoints, builds the activity, and then
 * waits on the RecyclerView until the history entries the server returns have loaded.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Wallet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntegralAcitvityTest {

    @Test
    public void showsThePointsAndExchangesHundredsWithinTheBalance() {
        Map<String, Object> user = Stub.login("13900000311");
        Wallet.addPoints(user, 250);
        // The cached integrals value is set to match the 250 seeded on the server, so the screen
        // and the server agree before any exchange.
        ACache.get(App.getContext()).put("integrals", "250");
        IntegralAcitvity activity = Robolectric.buildActivity(IntegralAcitvity.class).setup().get();
        TextView balance = activity.findViewById(R.id.balance_textview);
        assertEquals("250", balance.getText().toString());
        RecyclerView history = activity.findViewById(R.id.mRecyclerView);
        Stub.waitFor(() -> history.getAdapter().getItemCount() == 1);

        TextView points = activity.findViewById(R.id.et_score_num);
        // 150 is refused because it is not a whole hundred. The 300 tried next is a whole hundred
        // but is more than the 250 held, so it gets the over-limit message instead.
        points.setText("150");
        Stub.click(activity.findViewById(R.id.ib_exchange));
        assertEquals("积分必须为100的整数才能兑换！", ShadowToast.getTextOfLatestToast());
        points.setText("300");
        Stub.click(activity.findViewById(R.id.ib_exchange));
        assertEquals("兑换积分超出限额！", ShadowToast.getTextOfLatestToast());

        // 200 passes both checks and leaves 250 - 200 = 50 points. The test expects those 200
        // points to show up as an account balance of 2.00, both in the cache and in the server's
        // user map.
        points.setText("200");
        Stub.click(activity.findViewById(R.id.ib_exchange));
        Stub.waitFor(() -> "50".equals(balance.getText().toString()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2.00", ACache.get(App.getContext()).getAsString("accountBalance"));
        assertEquals("50", ACache.get(App.getContext()).getAsString("integrals"));
        assertEquals("2.00", user.get("accountBalance"));

        // A positive pull is a pull-to-refresh. The exchange added a second history entry, so the
        // reloaded list holds 2.
        Stub.pull(activity.findViewById(R.id.refreshLayout), 300);
        Stub.waitFor(() -> history.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aLoadMoreThatFailsIsToldAndTheNextPullLoadsThatPage() {
        Map<String, Object> user = Stub.login("13900000312");
        // Fifteen entries are more than one page: the first load shows 10, which leaves 5 for the
        // load-more page.
        for (int i = 0; i < 15; i++) {
            Wallet.addPoints(user, 10);
        }
        IntegralAcitvity activity = Robolectric.buildActivity(IntegralAcitvity.class).setup().get();
        RecyclerView history = activity.findViewById(R.id.mRecyclerView);
        Stub.waitFor(() -> history.getAdapter().getItemCount() == 10);

        // While the points-history endpoint fails, the test scrolls to the last row and pulls up
        // with a negative distance to ask for page two. That request must end in the load-failed
        // toast.
        Stub.failing("api.wallet-service.example/app/user/selIntegrals", () -> {
            history.scrollToPosition(9);
            Stub.idle(100);
            Stub.pull(activity.findViewById(R.id.refreshLayout), -300);
            Stub.waitFor(() -> "加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        Stub.idle(2000);
        // Once the endpoint answers again, the next pull-up must fetch the same page rather than
        // skip it, so the list reaches all 15 entries.
        Stub.pull(activity.findViewById(R.id.refreshLayout), -300);
        Stub.waitFor(() -> history.getAdapter().getItemCount() == 15);
    }
}
