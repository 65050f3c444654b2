/*
 * Tests the three pages of the orders tab and provides two helpers that TaskCommonFragmentTest
 * also uses. order adds one order map to Orders.ORDERS with fixed device and price fields and a
 * timestamp minutesAgo before now; page turns MainActivity's orders tab to a pager page and
 * returns that page's RecyclerView. The test seeds orders of several statuses plus one of another
 * user, then checks that each page lists exactly one of them.
 */
package com.galtalio.weilaixi.wlx.amodule.task.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Orders;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // controller is set only in the test, so a new test here must build the activity into it.
        controller.pause().stop().destroy();
    }

    /** An order of the user, paid or made minutesAgo. */
    static Map<String, Object> order(String phone, String orderId, String status, String deviceNo, int minutesAgo) {
        // The long literal 60000L makes the product a long; minutesAgo 3 gives 180000 ms before
        // now. The time is formatted in the default time zone, and both createDate and applyDate
        // get this same value.
        String then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("userId", phone);
        order.put("orderStatus", status);
        order.put("deviceNo", deviceNo);
        order.put("deviceType", "0");
        order.put("deviceWorkType", "2");
        order.put("deviceRunTypeName", "标准洗");
        order.put("orderPrice", "3.00");
        order.put("createDate", then);
        order.put("applyDate", then);
        Orders.ORDERS.add(order);
        return order;
    }

    /** Turns the orders tab to a page and gives its list. */
    static RecyclerView page(MainActivity activity, int page) {
        // The cast fails if index 2 of totalList is no longer the orders tab.
        TaskFragment tab = (TaskFragment) activity.totalList.get(2);
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(page);
        Stub.waitFor(() -> true);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Fragments are matched by the page number in their arguments, so the order of the
            // fragment manager's list does not matter.
            if (f.getArguments().getInt(TaskCommonFragment.MERCHANT_DETAILS_PAGE) == page) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        // Reached when the pager has not created a fragment for that page.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void theThreePagesListTheUsersOrdersByState() {
        Stub.login("13800000066");
        order("13800000066", "9001", "1", "100004", 0);
        order("13800000066", "9002", "7", "100004", 0);
        order("13800000066", "9003", "0", "100004", 0);
        order("13800000066", "9004", "3", "100004", 0);
        // This order belongs to another user and must appear on no page.
        order("13800000067", "9005", "0", "100004", 0);
        // running, its time up: leaves the list after the layout that shows it
        order("13800000066", "9006", "4", "100004", 0);
        Stub.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Stub.click(activity.findViewById(R.id.view_tab_order));

        // Status "1" goes to page 0, "7" to page 1 and "0" to page 2; the status "3" order appears
        // on none.
        String[] expected = {"9001", "9002", "9003"};
        for (int page = 0; page < 3; page++) {
            RecyclerView rows = page(activity, page);
            // On page 0 the time-up order is laid out and then removed, so requiring one item in
            // both the adapter and the children passes only after that removal.
            Stub.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
            assertEquals(expected[page], ((TextView) rows.getChildAt(0).findViewById(R.id.order_Id)).getText().toString());
        }
    }
}
