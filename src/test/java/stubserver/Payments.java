package stubserver;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Test code alone plays a paid recharge: what the payment service would tell the backend once a
 * recharge order is paid (there is no Alipay or WeChat here). The balance grows by the face value
 * and the order's make-up day is signed.
 */
public class Payments {

    public static void paid(String orderNo) {
        Map<String, String> order = Wallet.CHARGES.remove(orderNo);
        Map<String, Object> user = Laundry.USERS.get(order.get("phone"));
        Wallet.addMoney(user, new BigDecimal(order.get("amount")), "0");
        if (order.containsKey("supplementDay")) {
            Wallet.set(user, "signDays").add(order.get("supplementDay"));
        }
    }
}
