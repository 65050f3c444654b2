// The stand-in backend's orders: every order of every user, newest last, and the list of a user's
// orders that one list of the app shows (orderStatus 0: in progress, 1: reserved, 2: unpaid, 3:
// finished), newest first, page by page. Orders in progress carry their machine's state and the
// minutes of their run that are left.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Orders {

    /** each order: orderId, userId, orderStatus, deviceNo, deviceType, deviceWorkType, deviceRunTypeName, applyDate, tbDevices */
    public static final List<Map<String, Object>> ORDERS = Collections.synchronizedList(new ArrayList<>());
    /** the order states in each list: paid or running, reserved, unpaid or to be paid, finished */
    private static final List<List<String>> LISTS = List.of(List.of("1", "4"), List.of("7"), List.of("0", "6"), List.of("3"));

    static void install() {
        api("order/selOrderList", call -> {
            Object user = call.user().get("userId");
            int list = Integer.parseInt(call.param("orderStatus"));
            List<Map<String, Object>> rows = Wallet.filter(ORDERS,
                    o -> user.equals(o.get("userId")) && LISTS.get(list).contains(String.valueOf(o.get("orderStatus"))));
            Collections.reverse(rows);
            List<Map<String, Object>> page = new ArrayList<>(call.page(rows));
            if (list == 0) {
                page.replaceAll(Orders::running);
            }
            return Reply.ok("查询成功", page);
        });
    }

    /** An order in progress with its machine's state and the minutes left of its run. */
    private static Map<String, Object> running(Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<>(order);
        Map<String, Object> device = Devices.DEVICES.get(String.valueOf(order.get("deviceNo")));
        row.put("state", device == null ? "未知" : device.get("state"));
        row.put("stateCode", device == null ? "06" : device.get("stateCode"));
        long left = 0;
        try {
            long since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(order.get("applyDate"))).getTime();
            left = Long.parseLong(String.valueOf(order.getOrDefault("runTime", "0"))) - (System.currentTimeMillis() - since) / 60000;
        } catch (Exception e) {
            // no run time or pay time: nothing left
        }
        row.put("remainingTime", String.valueOf(Math.max(0, left)));
        row.put("nowDate", Devices.now());
        return row;
    }
}
