// The stand-in backend's user endpoints: SMS codes, log in, register, the user's figures.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Laundry.FAILED;
import static stubserver.Laundry.Reply;
import static stubserver.Laundry.SMS_CODES;
import static stubserver.Laundry.USERS;
import static stubserver.Laundry.api;

class Users {

    static void install() {
        api("user/sendCode", call -> {
            String phone = call.param("userId");
            if (phone == null || !phone.matches("\\d{11}")) {
                return Reply.fail(FAILED, "手机号格式不正确");
            }
            String code = Laundry.sixDigits();
            SMS_CODES.put(phone, code);
            System.out.println("[stub] SMS code for " + phone + ": " + code);
            return Reply.ok("验证码已发送", null);
        });
        api("user/login", call -> {
            String phone = checkCode(call);
            Map<String, Object> user = USERS.computeIfAbsent(phone, Laundry::newUser);
            return Reply.ok("登录成功", loginBean(user));
        });
        api("user/register", call -> {
            String phone = call.param("userId");
            if (USERS.containsKey(phone)) {
                return Reply.fail(FAILED, "该手机号已注册，请直接登录");
            }
            String invitation = call.param("invitationCode");
            boolean invited = invitation != null && !invitation.isEmpty();
            if (invited && !USERS.containsKey(invitation)) {
                return Reply.fail(FAILED, "邀请码不存在");
            }
            checkCode(call);
            Map<String, Object> user = Laundry.newUser(phone);
            if (invited) {
                user.put("invitedBy", invitation);
            }
            USERS.put(phone, user);
            return Reply.ok("注册成功", loginBean(user));
        });
        api("user/selUserInfo", call -> {
            Map<String, Object> user = call.user();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("accountBalance", Double.valueOf(user.get("accountBalance").toString()));
            info.put("integrals", Integer.valueOf(user.get("integrals").toString()));
            info.put("coupons", Wallet.list(user, "coupons").size());
            info.put("reminds", Devices.MESSAGES.stream()
                    .filter(m -> user.get("userId").equals(m.get("userId")) && "0".equals(m.get("isRead"))).count());
            return Reply.ok("查询成功", info);
        });
    }

    /** The phone of a call whose SMS code is the one last sent to it; else a failure. */
    private static String checkCode(Laundry.Call call) {
        String phone = call.param("userId");
        String code = call.param("code");
        if (code == null || !code.equals(SMS_CODES.get(phone))) {
            throw Reply.fail(FAILED, "验证码错误");
        }
        SMS_CODES.remove(phone);
        return phone;
    }

    /** The LoginBean fields, all strings, with a new token. */
    static Map<String, Object> loginBean(Map<String, Object> user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : user.entrySet()) {
            bean.put(e.getKey(), String.valueOf(e.getValue()));
        }
        bean.put("token", Laundry.newToken(user.get("userId").toString()));
        return bean;
    }
}
