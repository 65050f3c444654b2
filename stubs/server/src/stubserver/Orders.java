// The stand-in backend's orders: every order of every user, newest last, and the list of a user's
// orders that one list of the app shows (orderStatus 0: in progress, 1: reserved, 2: unpaid, 3:
// finished), newest first, page by page. Orders in progress carry their machine's state and the
// minutes of their run that are left. A paid order's machine restarts, and a minute after its
// payment the order is refunded to the balance; a reserved order starts its machine within its 15
// minutes; an unpaid order is cancelled.
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Laundry.FAILED;
import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Orders {

    /** each order: orderId, userId, deviceNo, deviceType, address, deviceWorkType, deviceRunTypeName, orderPrice, runTime, orderStatus, createDate; once paid, payMoney and applyDate; once reserved, applyDate */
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
        api("order/reStartDevice", call -> {
            machine(order(call, "1"), "busy");
            return Reply.ok("设备重启成功", null);
        });
        api("order/backMoney", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> order = order(call, "1");
            if (minutesSince(order.get("applyDate")) < 1) {
                return Reply.fail(FAILED, "支付一分钟后才可退款");
            }
            synchronized (user) {
                Wallet.addMoney(user, new BigDecimal(String.valueOf(order.getOrDefault("payMoney", "0.00"))), "2");
            }
            order.put("orderStatus", "3");
            machine(order, "free");
            return Reply.ok("退款成功，金额已退回余额", null);
        });
        api("order/bespeakStartDevice", call -> {
            Map<String, Object> order = order(call, "7");
            if (minutesSince(order.get("applyDate")) >= 15) {
                return Reply.fail(FAILED, "预约已超时");
            }
            order.put("orderStatus", "1");
            order.put("applyDate", Devices.now());
            machine(order, "busy");
            return Reply.ok("设备启动成功", null);
        });
        api("order/cancelOrder", call -> {
            ORDERS.remove(order(call, "0", "6"));
            return Reply.ok("订单已取消", null);
        });
    }

    /** The caller's order that the call names, if it is in one of the states. */
    private static Map<String, Object> order(Laundry.Call call, String... states) {
        Object user = call.user().get("userId");
        for (Map<String, Object> o : Wallet.filter(ORDERS, o -> user.equals(o.get("userId")) && o.get("orderId").equals(call.param("orderId")))) {
            if (List.of(states).contains(String.valueOf(o.get("orderStatus")))) {
                return o;
            }
        }
        throw Reply.fail(FAILED, "订单不存在或状态已改变");
    }

    private static void machine(Map<String, Object> order, String state) {
        Map<String, Object> device = Devices.DEVICES.get(String.valueOf(order.get("deviceNo")));
        if (device != null) {
            Devices.setState(device, state);
        }
    }

    /** Whole minutes since a "yyyy-MM-dd HH:mm:ss" time. */
    private static long minutesSince(Object date) throws Exception {
        return (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(date)).getTime()) / 60000;
    }

    /** An order in progress with its machine's state and the minutes left of its run. */
    private static Map<String, Object> running(Map<String, Object> order) {
        Map<String, Object> row = new LinkedHashMap<>(order);
        Map<String, Object> device = Devices.DEVICES.get(String.valueOf(order.get("deviceNo")));
        row.put("state", device == null ? "未知" : device.get("state"));
        row.put("stateCode", device == null ? "06" : device.get("stateCode"));
        long left = 0;
        try {
            left = Long.parseLong(String.valueOf(order.getOrDefault("runTime", "0"))) - minutesSince(order.get("applyDate"));
        } catch (Exception e) {
            // no run time or pay time: nothing left
        }
        row.put("remainingTime", String.valueOf(Math.max(0, left)));
        row.put("nowDate", Devices.now());
        return row;
    }
}
