// The stand-in backend's devices, their orders (kept in Orders.ORDERS) and payment, repairs and
// notifications, the old plain API of the mode screen, and the image store (OSS host). The devices
// and their modes are seeded from stubs/server/data/devices/devices.json; the rest lives in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static stubserver.Laundry.FAILED;
import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Devices {

    /** the devices by number: the row fields the app reads, their position and their modes */
    public static final Map<String, Map<String, Object>> DEVICES = new LinkedHashMap<>();
    public static final List<Map<String, Object>> REPAIRS = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> MESSAGES = new CopyOnWriteArrayList<>();
    /** the saved devices' numbers of each phone */
    public static final Map<String, List<String>> COMMON = new ConcurrentHashMap<>();
    /** what was put on the image store, by key */
    public static final Map<String, byte[]> OSS = new ConcurrentHashMap<>();

    /** the wash programmes of the old API: modes 1 to 4 of a washer under their old names */
    private static final String[] OLD_PROGRAMMES = {"加强洗", "标准洗", "快速洗", "脱水洗"};
    private static final double NEAR_KM = 3;
    private static final AtomicInteger SEQ = new AtomicInteger();

    static void install() throws Exception {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/devices/devices.json")), "UTF-8"));
        JSONObject modes = seed.getJSONObject("modes");
        for (Object o : seed.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            Map<String, Object> device = new LinkedHashMap<>(d);
            setState(device, d.getString("state"));
            List<Map<String, Object>> prices = new ArrayList<>();
            for (Object m : modes.getJSONArray(d.getString("deviceType"))) {
                JSONArray mode = (JSONArray) m;
                Map<String, Object> price = new LinkedHashMap<>();
                price.put("deviceRunType", mode.getString(0));
                price.put("deviceRunTypeName", mode.getString(1));
                price.put("deviceType", d.getString("deviceType"));
                price.put("imageRul", "http://oss.laundry-app.example/" + mode.getString(2) + ".png");
                price.put("nowPrice", mode.getDouble(3));
                price.put("runTime", mode.getInteger(4));
                prices.add(price);
                String icon = mode.getString(2) + ".png";
                OSS.put(icon, Files.readAllBytes(Paths.get("src/main/res/drawable/" + icon)));
            }
            device.put("prices", prices);
            DEVICES.put(d.getString("deviceNo"), device);
        }
        // Both hosts are served from one map, so a key written through either host can be read
        // through the other, unlike OSS, where each bucket keeps its own objects.
        StubServer.route("oss.laundry-app.example/*", Devices::oss);
        StubServer.route("sample-bucket.oss.example/*", Devices::oss);

        api("home/selDevices", call -> {
            call.user();
            String lng = call.param("lng");
            String lat = call.param("lat");
            List<Map<String, Object>> found = find(call, d -> lng == null || lat == null
                    || "1".equals(d.get("deviceStatus")) && km(d, lat, lng) <= NEAR_KM);
            if (lng != null && lat != null) {
                found.sort(Comparator.comparingDouble(d -> km(d, lat, lng)));
            }
            return Reply.ok("查询成功", rows(call.page(found)));
        });
        api("user/selCommonDevices", call -> {
            List<String> saved = common(call.user());
            return Reply.ok("查询成功", rows(call.page(find(call, d -> saved.contains(d.get("deviceNo"))))));
        });
        api("home/scanDevices", call -> {
            List<String> saved = common(call.user());
            Map<String, Object> device = device(call.param("deviceNo"));
            Map<String, Object> data = row(device);
            data.put("isCommon", saved.contains(device.get("deviceNo")) ? "1" : "0");
            data.put("prices", device.get("prices"));
            return Reply.ok("查询成功", data);
        });
        api("order/payOrder", Devices::pay);
        api("user/addDeviceRepair", call -> {
            Map<String, Object> user = call.user();
            device(call.param("deviceNo"));
            Map<String, Object> repair = new LinkedHashMap<>();
            repair.put("id", String.valueOf(SEQ.incrementAndGet()));
            repair.put("userId", user.get("userId"));
            for (String key : new String[]{"deviceNo", "contact", "faultContent", "faultImg"}) {
                repair.put(key, call.param(key));
            }
            repair.put("status", "0");
            repair.put("createDate", now());
            REPAIRS.add(0, repair);
            return Reply.ok("提交成功", null);
        });
        api("user/selDeviceRepairs", call -> Reply.ok("查询成功", call.page(mine(REPAIRS, call.user()))));
        api("user/selMessages", call -> {
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> message : call.page(mine(MESSAGES, call.user()))) {
                page.add(new LinkedHashMap<>(message));
                message.put("isRead", "1");
            }
            return Reply.ok("查询成功", page);
        });

        // the old plain API: form fields in, {errorCode, errorMsg, data} out
        StubServer.route("/sbglapp/api/queryDeviceDetail", request -> old(request, () -> {
            List<Map<String, Object>> programmes = new ArrayList<>();
            List<Map<String, Object>> prices = prices(device(request.form.get("deviceNo")));
            for (int i = 0; i < OLD_PROGRAMMES.length && i < prices.size(); i++) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("runTypeName", OLD_PROGRAMMES[i]);
                p.put("runTypeTime", prices.get(i).get("runTime"));
                p.put("nowPrice", prices.get(i).get("nowPrice"));
                p.put("runTypePrice", prices.get(i).get("nowPrice"));
                programmes.add(p);
            }
            return programmes;
        }));
        oldOrNew("order/createOrder", call -> Reply.ok("下单成功",
                createOrder(call.user(), call.param("deviceNo"), call.param("deviceWorkType"), "0")), request -> old(request, () -> {
            int mode = java.util.Arrays.asList(OLD_PROGRAMMES).indexOf(request.form.get("workType")) + 1;
            String status = "y".equals(request.form.get("yuyue")) ? "7" : "0";
            Map<String, Object> order = createOrder(oldUser(request), request.form.get("deviceNo"), String.valueOf(mode), status);
            if ("7".equals(status)) {
                order.put("applyDate", now());  // the reservation's 15 minutes count from here
            }
            return order;
        }));
        // the old API names a device by its number where the new one gives its id
        oldOrNew("user/addCommonDevice", call -> {
            save(common(call.user()), byId(call.param("deviceId")), true);
            return Reply.ok("收藏成功", null);
        }, request -> old(request, () -> save(common(oldUser(request)), device(request.form.get("deviceId")), true)));
        oldOrNew("user/delCommonDevice", call -> {
            save(common(call.user()), byId(call.param("deviceId")), false);
            return Reply.ok("已取消收藏", null);
        }, request -> old(request, () -> save(common(oldUser(request)), device(request.form.get("deviceId")), false)));
    }

    static void setState(Map<String, Object> device, String state) {
        device.put("stateCode", "free".equals(state) ? "00" : "busy".equals(state) ? "03" : "06");
        device.put("state", "free".equals(state) ? "空闲" : "busy".equals(state) ? "使用中" : "故障");
        device.put("deviceStatus", "faulty".equals(state) ? "0" : "1");
        device.put("isRepair", "faulty".equals(state) ? "1" : "0");
    }

    private static Map<String, Object> device(String no) {
        Map<String, Object> device = no == null ? null : DEVICES.get(no);
        if (device == null) {
            throw Reply.fail(FAILED, "设备不存在");
        }
        return device;
    }

    private static Map<String, Object> byId(String id) {
        for (Map<String, Object> d : DEVICES.values()) {
            if (d.get("id").equals(id)) {
                return d;
            }
        }
        throw Reply.fail(FAILED, "设备不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> prices(Map<String, Object> device) {
        return (List<Map<String, Object>>) device.get("prices");
    }

    /** The devices of the call's type whose number or address holds its condition, and that pass the test. */
    private static List<Map<String, Object>> find(Laundry.Call call, Predicate<Map<String, Object>> test) {
        String type = call.param("deviceType");
        String condition = call.param("condition");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : DEVICES.values()) {
            if ((type == null || type.isEmpty() || type.equals(d.get("deviceType")))
                    && (condition == null || d.get("deviceNo").toString().contains(condition) || d.get("address").toString().contains(condition))
                    && test.test(d)) {
                found.add(d);
            }
        }
        return found;
    }

    private static Map<String, Object> row(Map<String, Object> d) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : new String[]{"id", "deviceNo", "deviceType", "address", "state", "stateCode", "deviceStatus", "isRepair"}) {
            row.put(key, d.get(key));
        }
        return row;
    }

    private static List<Map<String, Object>> rows(List<Map<String, Object>> devices) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : devices) {
            rows.add(row(d));
        }
        return rows;
    }

    private static double km(Map<String, Object> d, String lat, String lng) {
        double la1 = Math.toRadians(((Number) d.get("lat")).doubleValue());
        double la2 = Math.toRadians(Double.parseDouble(lat));
        double dLng = Math.toRadians(((Number) d.get("lng")).doubleValue() - Double.parseDouble(lng));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static List<String> common(Map<String, Object> user) {
        return COMMON.computeIfAbsent(user.get("userId").toString(), k -> new CopyOnWriteArrayList<>());
    }

    private static Object save(List<String> saved, Map<String, Object> device, boolean save) {
        saved.remove(device.get("deviceNo").toString());
        if (save) {
            saved.add(device.get("deviceNo").toString());
        }
        return null;
    }

    private static List<Map<String, Object>> mine(List<Map<String, Object>> all, Map<String, Object> user) {
        return Wallet.filter(all, item -> user.get("userId").equals(item.get("userId")));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new order of a free device in one of its modes: unpaid ("0") or reserved ("7"). */
    private static Map<String, Object> createOrder(Map<String, Object> user, String deviceNo, String workType, String status) {
        Map<String, Object> device = device(deviceNo);
        if (!"00".equals(device.get("stateCode")) || !"0".equals(device.get("isRepair"))) {
            throw Reply.fail(FAILED, "设备" + device.get("state") + "，请更换设备");
        }
        Map<String, Object> mode = null;
        for (Map<String, Object> p : prices(device)) {
            if (p.get("deviceRunType").equals(workType)) {
                mode = p;
            }
        }
        if (mode == null) {
            throw Reply.fail(FAILED, "工作模式不存在");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet());
        order.put("userId", user.get("userId"));
        order.put("deviceNo", deviceNo);
        order.put("deviceType", device.get("deviceType"));
        order.put("address", device.get("address"));
        order.put("deviceWorkType", workType);
        order.put("deviceRunTypeName", mode.get("deviceRunTypeName"));
        order.put("orderPrice", String.format("%.2f", ((Number) mode.get("nowPrice")).doubleValue()));
        order.put("runTime", String.valueOf(mode.get("runTime")));
        order.put("orderStatus", status);
        order.put("createDate", now());
        Orders.ORDERS.add(order);
        return order;
    }

    /**
     * Pays an unpaid order: "0" from the wallet (the balance pays the price less the coupon, which
     * is used up), "1" Alipay and "2" WeChat answer what their apps need to pay, and the order stays
     * unpaid until they report back. A paid order starts its device and sends the user a notification.
     */
    private static Reply pay(Laundry.Call call) {
        Map<String, Object> user = call.user();
        Map<String, Object> order = null;
        for (Map<String, Object> o : mine(Orders.ORDERS, user)) {
            if (o.get("orderId").equals(call.param("orderId"))) {
                order = o;
            }
        }
        if (order == null || !"0".equals(order.get("orderStatus"))) {
            return Reply.fail(FAILED, "订单不存在或已支付");
        }
        BigDecimal amount = new BigDecimal(order.get("orderPrice").toString());
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : Wallet.list(user, "coupons")) {
            if (c.get("id").equals(call.param("couponId"))) {
                coupon = c;
                amount = amount.subtract(new BigDecimal(c.get("couponAmount").toString())).max(BigDecimal.ZERO);
            }
        }
        String payType = call.param("payType");
        if ("1".equals(payType)) {
            return Reply.ok("请支付", "out_trade_no=" + order.get("orderId") + "&total_amount=" + amount + "&subject=洗衣订单");
        }
        if ("2".equals(payType)) {
            return Reply.ok("请支付", Wallet.weChatPay(order.get("orderId")));
        }
        synchronized (user) {
            if (new BigDecimal(user.get("accountBalance").toString()).compareTo(amount) < 0) {
                return Reply.fail(FAILED, "余额不足，请先充值");
            }
            Wallet.addMoney(user, amount, "1");
        }
        Wallet.list(user, "coupons").remove(coupon);
        order.put("orderStatus", "1");
        order.put("payMoney", amount.setScale(2).toPlainString());
        order.put("applyDate", now());
        Map<String, Object> device = DEVICES.get(order.get("deviceNo").toString());
        setState(device, "busy");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("userId", user.get("userId"));
        message.put("deviceNo", device.get("deviceNo"));
        message.put("deviceAddress", device.get("address"));
        message.put("deviceType", device.get("deviceType"));
        message.put("workType", order.get("deviceWorkType"));
        message.put("messageContent", "设备已启动|03");
        message.put("isRead", "0");
        message.put("createDate", now());
        MESSAGES.add(0, message);
        return Reply.ok("支付成功", order);
    }

    /** A path of the encrypted API that the old plain API also has on api.laundry.example. */
    private static void oldOrNew(String path, Laundry.Api api, StubServer.Route old) {
        StubServer.Route encrypted = api(path, api);
        StubServer.route("api.laundry.example/app/" + path,
                request -> (request.form.containsKey("params") ? encrypted : old).handle(request));
    }

    /** The user of an old-API call's token field (the old login keeps it in the settings). */
    private static Map<String, Object> oldUser(StubServer.Request request) {
        String phone = Laundry.TOKENS.get(String.valueOf(request.form.get("token")));
        if (phone == null || !Laundry.USERS.containsKey(phone)) {
            throw Reply.fail(Laundry.BAD_TOKEN, "请先登录");
        }
        return Laundry.USERS.get(phone);
    }

    private static void old(StubServer.Request request, java.util.concurrent.Callable<Object> answer) {
        Map<String, Object> json;
        try {
            json = Profile.answer(0, "", answer.call());
        } catch (Reply r) {
            json = Profile.answer(1, r.getMessage(), null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        request.reply(200, "application/json;charset=UTF-8", JSON.toJSONString(json));
    }

    /** The image store: PUT keeps the body under the path, GET gives it back. */
    private static void oss(StubServer.Request request) {
        String key = request.path.replaceFirst("^/+", "");
        // Every method but PUT is served as a read, so a DELETE returns the object and leaves it
        // in place, unlike OSS, where DELETE removes the object.
        if ("PUT".equals(request.exchange.getRequestMethod())) {
            OSS.put(key, request.body);
            // The ETag is the quoted hex of Arrays.hashCode of the body, unlike OSS, which gives
            // the content's MD5 as the ETag of a simple upload.
            request.exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(request.body)) + "\"");
            // The request id is a small number from the same counter as order and repair ids,
            // unlike OSS, whose request ids are opaque strings.
            request.exchange.getResponseHeaders().set("x-oss-request-id", String.valueOf(SEQ.incrementAndGet()));
            request.reply(200, "text/plain", new byte[0]);
        } else if (OSS.containsKey(key)) {
            // The content type comes only from the key's suffix (png, else jpeg), unlike OSS,
            // which answers with the Content-Type stored at upload.
            request.reply(200, key.endsWith(".png") ? "image/png" : "image/jpeg", OSS.get(key));
        } else {
            // A missing key gives a plain-text 404, unlike OSS, which answers with an XML
            // NoSuchKey error.
            request.reply(404, "text/plain", "no such key");
        }
    }
}
