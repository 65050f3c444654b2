// The stand-in backend's orders: every order of every user, newest last, and the list of a user's
// orders in one state (orderStatus "3": finished), newest first, page by page.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Orders {

    /** each order: orderId, userId, orderStatus, deviceNo, deviceType, deviceWorkType, deviceRunTypeName, applyDate, tbDevices */
    public static final List<Map<String, Object>> ORDERS = Collections.synchronizedList(new ArrayList<>());

    static void install() {
        api("order/selOrderList", call -> {
            Object user = call.user().get("userId");
            List<Map<String, Object>> rows = Wallet.filter(ORDERS,
                    o -> user.equals(o.get("userId")) && String.valueOf(o.get("orderStatus")).equals(call.param("orderStatus")));
            Collections.reverse(rows);
            return Reply.ok("查询成功", call.page(rows));
        });
    }
}
