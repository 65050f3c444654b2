/*
 * Exercises the older mode-selection screen for device 100001. screen opens it with a flag
 * choosing an order or a reservation and waits for its four programmes. ordered taps the
 * appointment button, waits for the next screen, checks its class and returns the newest entry in
 * Orders.ORDERS. The single test places an order, then a reservation, then sends again while the
 * create-order URL fails.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.order.activity.AppointmentActivity;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Orders;

import static com.galtalio.weilaixi.wlx.amodule.wash.activity.FindDevicesTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old mode screen: its programmes from the old API, and an order or a reservation through it. */
@RunWith(RobolectricTestRunner.class)
public class ModeSelectionActivityTest {

    /**
     * As the test shows, order true leads to ConfirmOrder and false to AppointmentActivity; the
     * wait for exactly four rows marks the programme list as loaded.
     */
    private ModeSelectionActivity screen(boolean order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModeSelectionActivity.class)
                .putExtra("deviceNo", "100001").putExtra("address", "一号宿舍楼一层洗衣房").putExtra("flag", order);
        ModeSelectionActivity mode = Robolectric.buildActivity(ModeSelectionActivity.class, intent).setup().get();
        ListView list = mode.findViewById(R.id.choice_lv);
        Stub.waitFor(() -> list.getAdapter().getCount() == 4);
        return mode;
    }

    private Map<String, Object> ordered(ModeSelectionActivity mode, Class<?> next) {
        Stub.noRecentTap();
        // Every tap on this button in this file follows a noRecentTap call.
        Stub.click(mode.findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        next(mode, next);
        // The order is read as the last entry of the shared list, so this relies on the tap having
        // added exactly one order after all earlier ones.
        return Orders.ORDERS.get(Orders.ORDERS.size() - 1);
    }

    @Test
    public void listsTheProgrammesAndOrdersTheCheckedOneThroughTheOldApi() {
        Stub.login("13800000601");

        ModeSelectionActivity mode = screen(true);
        ListView list = mode.findViewById(R.id.choice_lv);
        TextView name = list.getAdapter().getView(3, null, list).findViewById(R.id.choicelv_text);
        assertEquals("脱水洗", name.getText().toString());
        // Item 1 is checked when the screen opens, and that programme is the one the first order
        // carries.
        assertEquals(1, list.getCheckedItemPosition());
        Map<String, Object> order = ordered(mode, ConfirmOrder.class);
        assertEquals("13800000601", order.get("userId"));
        assertEquals("标准洗", order.get("deviceRunTypeName"));
        // The stored order has status "0", while the reservation below gets "7", which is how the
        // two records differ.
        assertEquals("0", order.get("orderStatus"));

        ModeSelectionActivity reserve = screen(false);
        ((ListView) reserve.findViewById(R.id.choice_lv)).setItemChecked(2, true);
        Map<String, Object> reservation = ordered(reserve, AppointmentActivity.class);
        assertEquals("快速洗", reservation.get("deviceRunTypeName"));
        assertEquals("7", reservation.get("orderStatus"));

        // the order cannot be sent: the screen tells so
        Stub.failing("api.laundry.example/app/order/createOrder", () -> {
            // Inside the failing block the tap cannot create the order, and the wait ends only
            // when the failure toast appears.
            Stub.noRecentTap();
            Stub.click(reserve.findViewById(R.id.appointment_Btn));
            Stub.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
