package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

import stubserver.Wallet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BillDetailsActivityTest {

    @Test
    public void showsTheRecordsOfEachTabOrTheEmptyImage() {
        Map<String, Object> user = Stub.login("13900000351");
        // The last argument is the record's type; type "3" is the one the first row's label is
        // checked against.
        Wallet.addMoney(user, new BigDecimal("30"), "0");
        Wallet.addMoney(user, new BigDecimal("2"), "3");
        BillDetailsActivity activity = Robolectric.buildActivity(BillDetailsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View all = pager.getChildAt(0);
        RecyclerView rows = all.findViewById(R.id.mRecyclerView);
        Stub.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // A RecyclerView has no child rows until it is measured and laid out, so this is needed
        // before getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        View first = rows.getChildAt(0);
        assertEquals("积分兑换", ((TextView) first.findViewById(R.id.consumption_type)).getText().toString());
        // The record added second is the first row, shown with a sign and two decimals.
        assertEquals("+2.00", ((TextView) first.findViewById(R.id.moneyText)).getText().toString());
        assertEquals(View.GONE, all.findViewById(R.id.empty_view).getVisibility());

        pager.setCurrentItem(2);
        // The pager builds page 2's fragment only after switching to it. FragmentPagerAdapter tags
        // it "android:switcher:<pager id>:<position>".
        Stub.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2") != null);
        View spent = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
        assertEquals(0, ((RecyclerView) spent.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // None of the records belong to this tab, so the list is empty and the empty image is
        // visible.
        assertEquals(View.VISIBLE, spent.findViewById(R.id.empty_view).getVisibility());
    }
}
