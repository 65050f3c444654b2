package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.Orders;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderTest {

    private static void order(String phone, int no, String status) {
        Map<String, Object> order = new HashMap<>();
        order.put("orderId", "H" + no);
        order.put("userId", phone);
        order.put("orderStatus", status);
        order.put("deviceNo", "W00" + no);
        order.put("deviceType", no % 2 == 0 ? "0" : "3");
        order.put("deviceRunTypeName", "标准洗");
        order.put("applyDate", "2024-05-" + (10 + no) + " 10:00:00");
        order.put("tbDevices", new HashMap<>());
        Orders.ORDERS.add(order);
    }

    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        // setSelection takes effect only on layout, so the list is measured and laid out at a
        // fixed 480 by 800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void listsFinishedOrdersTenAPage() {
        String phone = "13900000341";
        Stub.login(phone);
        for (int i = 1; i <= 12; i++) {
            order(phone, i, "3");
        }
        // Status "1" is not finished, so this order never appears: 12 finished orders give a first
        // page of 10.
        order(phone, 13, "1");
        HistoryOrder activity = Robolectric.buildActivity(HistoryOrder.class).setup().get();
        ListView list = activity.findViewById(R.id.historyorder_list);
        Stub.waitFor(() -> list.getAdapter().getCount() == 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("H12", ((TextView) first.findViewById(R.id.order_Id)).getText().toString());
        assertEquals("洗衣机", ((TextView) first.findViewById(R.id.order_state)).getText().toString());
        // H12 is even and H11 is odd, so the two rows check both device-type labels.
        assertEquals("洗鞋机", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.order_state)).getText().toString());

        View refresh = activity.findViewById(R.id.refreshLayout);
        order(phone, 14, "3");
        Stub.pull(refresh, 300);
        Stub.waitFor(() -> "H14".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("orderId")));
        // A refresh reloads the first page, so the newest order H14 leads and the count stays at
        // 10.
        assertEquals(10, list.getAdapter().getCount());

        scrollTo(list, 9);
        Stub.pull(refresh, -300);
        // Loading more appends the rest: 13 finished orders (H1 to H12 and H14), still without
        // H13.
        Stub.waitFor(() -> list.getAdapter().getCount() == 13);
    }
}
