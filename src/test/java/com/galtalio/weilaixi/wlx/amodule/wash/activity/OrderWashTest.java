/*
 * Follows one wash order end to end: an area search finds one free device, its mode screen sets
 * programme and price, ConfirmOrder applies a coupon picked on RedActivity, and paying from the
 * wallet updates balance, order, coupons and the EventBus. The user map from Stub.login is the
 * stub's own record of that user, since writing balance and coupon into it sets up the wallet and
 * reading it afterwards shows the payment. Events collects the messages posted on the default bus
 * while registered, so the test can check which were sent and in what order.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RedActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.Devices;
import stubserver.Orders;
import stubserver.Wallet;

import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.next;
import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering a wash: a free device, its mode, the order, and paying it from the wallet with a coupon. */
@RunWith(RobolectricTestRunner.class)
public class OrderWashTest {

    /**
     * Registered on the default EventBus only around the payment; got keeps messages in posting
     * order.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            got.add(event.getMessage());
        }
    }

    private static String text(Activity activity, int id) {
        // The cast means an id of a view that is not a TextView fails with a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreeDeviceIsOrderedInTheChosenModeAndPaidFromTheWalletWithACoupon() {
        Map<String, Object> user = Stub.login("13800000301");
        user.put("accountBalance", "20.00");
        // The 2 here matches the later drop in the paid amount from 3.00 to 1.00.
        Wallet.addCoupon(user, 2);
        Events events = new Events();
        EventBus.getDefault().register(events);

        Intent search = new Intent(RuntimeEnvironment.getApplication(), EquimentList.class)
                .putExtra("flag", "search").putExtra("findText", "东校区");
        EquimentList list = Robolectric.buildActivity(EquimentList.class, search).setup().get();
        ListView rows = list.findViewById(R.id.equipment_list);
        // The area search returns exactly one free device, so row 0 below is that device.
        assertEquals(Arrays.asList("100004"), shown(rows));
        Stub.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ModeSelectActivity mode = Robolectric.buildActivity(ModeSelectActivity.class, next(list, ModeSelectActivity.class)).setup().get();
        assertEquals("洗衣机", text(mode, R.id.equipment_type));
        // The screen opens at a price of 5.0; choosing grid item 4 sets the price to 3.0 and the
        // time to 30min.
        assertEquals("金额：5.0元", text(mode, R.id.money_text));
        GridView modes = mode.findViewById(R.id.gv_all_price);
        assertEquals("快速洗", ((TextView) modes.getAdapter().getView(4, null, modes)).getText().toString());
        Stub.click(modes.getAdapter().getView(4, null, modes));
        assertEquals("金额：3.0元", text(mode, R.id.money_text));
        assertEquals("工作时长：30min", text(mode, R.id.time_text));

        Stub.noRecentTap();
        Stub.click(mode.findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        ConfirmOrder confirm = Robolectric.buildActivity(ConfirmOrder.class, next(mode, ConfirmOrder.class)).setup().get();
        // The order already exists once ConfirmOrder opens, and the same map later shows the
        // status set by payment.
        Map<String, Object> order = Orders.ORDERS.get(Orders.ORDERS.size() - 1);
        assertEquals("快速洗", order.get("deviceRunTypeName"));
        assertEquals("实付：3.00元", text(confirm, R.id.pay_money));

        Stub.click(confirm.findViewById(R.id.coupon_text));
        // ConfirmOrder starts the coupon picker for a result; the test builds it from that intent,
        // taps the first coupon, and passes RedActivity's result code and intent back to
        // ConfirmOrder by hand.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        RedActivity red = Robolectric.buildActivity(RedActivity.class, pick.intent).setup().get();
        ListView coupons = red.findViewById(R.id.red_list);
        Stub.waitFor(() -> coupons.getAdapter().getCount() > 0);
        coupons.performItemClick(null, 0, 0);
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        assertEquals("实付：1.00元", text(confirm, R.id.pay_money));

        Stub.noRecentTap();
        Stub.click(confirm.findViewById(R.id.pay_btn));
        Stub.waitFor(confirm::isFinishing);
        // Paying 1.00 from 20.00 leaves 19.00; the order status turns to "1", the coupon is used
        // up, UPDATE_TASK is posted before SHOW_DIALOG, and the confirm, mode and list screens all
        // finish.
        assertEquals("19.00", user.get("accountBalance"));
        assertEquals("1", order.get("orderStatus"));
        assertTrue(((List<?>) user.get("coupons")).isEmpty());
        assertEquals(Arrays.asList(Config.UPDATE_TASK, Config.SHOW_DIALOG), events.got);
        assertTrue(mode.isFinishing() && list.isFinishing());
        EventBus.getDefault().unregister(events);

        // the list was loaded before the device started: now its use button shows the state
        Stub.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_Btn));
        // The row tap now yields the busy toast, and the stored device state in Devices.DEVICES
        // holds the same text.
        Stub.waitFor(() -> "使用中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("使用中", Devices.DEVICES.get("100004").get("state"));
    }
}
