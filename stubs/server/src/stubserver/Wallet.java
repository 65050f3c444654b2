// The stand-in backend's wallet endpoints: coupons and redeem codes, points and their exchange to
// the balance, recharge tiers and orders, the daily sign-in and the wallet's records. Each user's
// coupons, points history, records and signed days live in the user's map.
package stubserver;

import java.math.BigDecimal;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static stubserver.Laundry.FAILED;
import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Wallet {

    /** redeem codes the stand-in knows, with the coupon amount each gives */
    static final Map<String, Integer> REDEEM_CODES = Map.of("WLX2024", 5, "WASH10", 10);
    /** recharge tiers: id, face value (showText), price (payAmount) */
    static final String[][] TIERS = {{"1", "10", "10"}, {"2", "30", "29"}, {"3", "50", "45"}, {"4", "100", "88"}};
    static final int SIGN_POINTS = 10;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** recharge orders by number: phone, face value, make-up day */
    static final Map<String, Map<String, String>> CHARGES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(1000);
    /** the stand-in's today; a test may fix it */
    public static Clock clock = Clock.systemDefaultZone();

    static void install() {
        api("user/selTbCoupons", call -> {
            List<Map<String, Object>> coupons = list(call.user(), "coupons");
            if (!"0".equals(call.param("isRead"))) {
                return Reply.ok("查询成功", coupons);
            }
            // the unread ones, which the app tells of once
            List<Map<String, Object>> unread = filter(coupons, c -> !"1".equals(c.get("isRead")));
            unread.forEach(c -> c.put("isRead", "1"));
            return Reply.ok("查询成功", unread);
        });
        api("user/exchangeCoupon", call -> {
            Map<String, Object> user = call.user();
            String code = call.param("redeemCode");
            Integer amount = code == null ? null : REDEEM_CODES.get(code.toUpperCase());
            if (amount == null) {
                return Reply.fail(FAILED, "兑换码不存在");
            }
            if (!set(user, "redeemed").add(code.toUpperCase())) {
                return Reply.fail(FAILED, "该兑换码已使用");
            }
            addCoupon(user, amount);
            return Reply.ok("兑换成功，获得" + amount + "元红包", null);
        });
        api("user/exchange", call -> {
            Map<String, Object> user = call.user();
            int points = Integer.parseInt(call.param("integrals"));
            int have = Integer.parseInt(user.get("integrals").toString());
            if (points <= 0 || points % 100 != 0) {
                return Reply.fail(FAILED, "积分必须为100的整数倍");
            }
            if (points > have) {
                return Reply.fail(FAILED, "积分不足");
            }
            BigDecimal money = BigDecimal.valueOf(points / 100);
            addPoints(user, -points);
            addMoney(user, money, "3");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("integrals", user.get("integrals"));
            data.put("accountBalance", user.get("accountBalance"));
            return Reply.ok("兑换成功", data);
        });
        Profile.old("/app/user/selIntegrals", form -> {
            String phone = Laundry.TOKENS.get(String.valueOf(form.get("token")));
            if (phone == null) {
                return Profile.answer(1, "token失效，请重新登录", null);
            }
            int days = "lastweek".equals(form.get("queryType")) ? 7 : "lastmonth".equals(form.get("queryType")) ? 30 : 90;
            String from = now().minusDays(days).format(TIME);
            List<Map<String, Object>> rows = filter(list(Laundry.USERS.get(phone), "integralList"),
                    row -> row.get("createDate").toString().compareTo(from) >= 0);
            int page = Integer.parseInt(form.getOrDefault("pageNo", "0"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("totalPage", (rows.size() + 9) / 10);
            data.put("list", rows.subList(Math.min(page * 10, rows.size()), Math.min(page * 10 + 10, rows.size())));
            return Profile.answer(0, "查询成功", data);
        });
        api("user/selChargePrice", call -> {
            List<Map<String, Object>> tiers = new ArrayList<>();
            for (String[] t : TIERS) {
                Map<String, Object> tier = new LinkedHashMap<>();
                tier.put("id", t[0]);
                tier.put("showText", t[1]);
                tier.put("payAmount", t[2]);
                tier.put("imageUrl", "");
                tiers.add(tier);
            }
            return Reply.ok("查询成功", tiers);
        });
        api("user/charge", call -> {
            Map<String, Object> user = call.user();
            String[] tier = null;
            for (String[] t : TIERS) {
                tier = t[0].equals(call.param("id")) ? t : tier;
            }
            if (tier == null) {
                return Reply.fail(FAILED, "充值档位不存在");
            }
            String no = "CZ" + IDS.incrementAndGet();
            Map<String, String> order = new LinkedHashMap<>();
            order.put("phone", user.get("userId").toString());
            order.put("amount", tier[1]);
            if (call.param("supplementDay") != null) {
                order.put("supplementDay", call.param("supplementDay"));
            }
            CHARGES.put(no, order);
            if ("1".equals(call.param("operationType"))) {
                // Unlike a real Alipay app order string, this one has only out_trade_no,
                // total_amount and subject, with no app_id, method or sign, so the Alipay SDK
                // would refuse to open it; only the order number and price reach the client.
                return Reply.ok("下单成功", "out_trade_no=" + no + "&total_amount=" + tier[2] + "&subject=钱包充值" + tier[1] + "元");
            }
            return Reply.ok("下单成功", weChatPay(no));
        });
        api("user/signInList", call -> {
            Map<String, Object> user = call.user();
            Set<String> signed = set(user, "signDays");
            LocalDate today = LocalDate.now(clock);
            LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
            List<Map<String, Object>> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                Map<String, Object> day = new LinkedHashMap<>();
                day.put("week", WEEK[i]);
                day.put("date", monday.plusDays(i).toString());
                day.put("flg", signed.contains(monday.plusDays(i).toString()) ? "1" : "0");
                week.add(day);
            }
            int days = 0;
            LocalDate d = signed.contains(today.toString()) ? today : today.minusDays(1);
            for (; signed.contains(d.toString()); d = d.minusDays(1)) {
                days++;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("continuityDays", days);
            data.put("integrals", user.get("integrals"));
            data.put("nowWeek", today.getDayOfWeek().getValue());
            data.put("signList", week);
            return Reply.ok("查询成功", data);
        });
        api("user/supplement", call -> {
            Map<String, Object> user = call.user();
            if (!LocalDate.now(clock).toString().equals(call.param("supplementDay"))) {
                return Reply.fail(FAILED, "补签请先充值");
            }
            if (!set(user, "signDays").add(call.param("supplementDay"))) {
                return Reply.fail(FAILED, "今天已经签到过了");
            }
            addPoints(user, SIGN_POINTS);
            return Reply.ok("签到成功", null);
        });
        api("user/selWalletList", call -> {
            String type = call.param("selType");
            return Reply.ok("查询成功", call.page(filter(list(call.user(), "walletList"),
                    row -> "2".equals(type) ? "+".equals(row.get("symbol")) : !"3".equals(type) || "-".equals(row.get("symbol")))));
        });
    }

    /** What the WeChat app needs to pay the order (the stand-in signs nothing). */
    static Map<String, Object> weChatPay(Object prepayId) {
        // Unlike parameters from a real WeChat Pay merchant backend, the appId and partnerId here
        // are fixed values and the nonce is the nanosecond clock in hex. These name no registered
        // app, so the WeChat SDK would not start a payment with them.
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("appId", "wx0000000000000000");
        req.put("partnerId", "1900000000");
        req.put("prepayId", prepayId);
        req.put("packageValue", "Sign=WXPay");
        req.put("nonceStr", Long.toHexString(System.nanoTime()));
        req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", "stand-in");
        return req;
    }

    public static void addCoupon(Map<String, Object> user, int amount) {
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("id", String.valueOf(IDS.incrementAndGet()));
        coupon.put("couponAmount", String.valueOf(amount));
        coupon.put("couponName", amount + "元洗衣红包");
        coupon.put("endDate", LocalDate.now(clock).plusDays(30).toString());
        list(user, "coupons").add(coupon);
    }

    public static void addPoints(Map<String, Object> user, int points) {
        user.put("integrals", String.valueOf(Integer.parseInt(user.get("integrals").toString()) + points));
        record(user, "integralList", "type", points < 0 ? "-" : "+", "integral", String.valueOf(Math.abs(points)));
    }

    /** A wallet record (operationType 0 recharge, 1 payment, 2 refund, 3 points exchange). */
    public static void addMoney(Map<String, Object> user, BigDecimal amount, String operationType) {
        BigDecimal balance = new BigDecimal(user.get("accountBalance").toString()).add("1".equals(operationType) ? amount.negate() : amount);
        user.put("accountBalance", balance.setScale(2).toPlainString());
        record(user, "walletList", "operationType", operationType, "symbol", "1".equals(operationType) ? "-" : "+",
                "paidAmount", amount.setScale(2).toPlainString());
    }

    private static void record(Map<String, Object> user, String key, String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1]);
        }
        row.put("createDate", now().format(TIME));
        list(user, key).add(0, row);
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> user, String key) {
        return (List<Map<String, Object>>) user.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    public static Set<String> set(Map<String, Object> user, String key) {
        return (Set<String>) user.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (keep.test(row)) {
                    out.add(row);
                }
            }
        }
        return out;
    }
}
