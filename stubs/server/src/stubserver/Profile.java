// The stand-in backend's profile endpoints: the user's own data, WeChat log in and bind, the users
// one invited; and the old plain API (JSON {errorCode, errorMsg, data}) of registering with a
// password and changing it.
package stubserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import static stubserver.Laundry.FAILED;
import static stubserver.Laundry.Reply;
import static stubserver.Laundry.SMS_CODES;
import static stubserver.Laundry.TOKENS;
import static stubserver.Laundry.USERS;
import static stubserver.Laundry.api;

public class Profile {

    static final String[] FIELDS = {"nickName", "fullName", "schoolName", "sex", "headPath", "openId"};

    /** passwords of the old API, by phone */
    public static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    static void install() {
        api("user/updateUser", call -> {
            Map<String, Object> user = call.user();
            String sex = call.param("sex");
            if (sex != null && !sex.matches("[01]")) {
                return Reply.fail(FAILED, "性别不正确");
            }
            for (String field : FIELDS) {
                if (call.param(field) != null) {
                    user.put(field, call.param(field));
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            user.forEach((k, v) -> bean.put(k, String.valueOf(v)));
            return Reply.ok("修改成功", bean);
        });
        api("user/wxlogin", call -> {
            String openId = call.param("openId");
            for (Map<String, Object> user : USERS.values()) {
                if (openId != null && !openId.isEmpty() && openId.equals(user.get("openId"))) {
                    return Reply.ok("登录成功", Users.loginBean(user));
                }
            }
            return Reply.fail(FAILED, "该微信未绑定账号，请先用手机号登录后绑定微信");
        });
        api("user/selInviteUsers", call -> {
            Object code = call.user().get("userId");
            List<Map<String, Object>> invited = new ArrayList<>();
            for (Map<String, Object> user : USERS.values()) {
                if (code.equals(user.get("invitedBy"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userId", user.get("userId"));
                    row.put("nickName", user.get("nickName"));
                    invited.add(row);
                }
            }
            invited.sort(Comparator.comparing(row -> row.get("userId").toString()));
            return Reply.ok("查询成功", call.page(invited));
        });

        old("/api/sendregistercode_api", form -> {
            String phone = form.get("tel");
            if (phone == null || !phone.matches("\\d{11}")) {
                return answer(1, "手机号格式不正确", null);
            }
            String code = Laundry.sixDigits();
            SMS_CODES.put(phone, code);
            System.out.println("[stub] SMS code for " + phone + ": " + code);
            return answer(0, "验证码已发送", null);
        });
        old("/api/register", form -> {
            String phone = form.get("phone");
            String password = form.getOrDefault("password", "");
            if (USERS.containsKey(phone)) {
                return answer(1, "该手机号已注册，请直接登录", null);
            }
            if (form.get("verificationCode") == null || !form.get("verificationCode").equals(SMS_CODES.get(phone))) {
                return answer(1, "验证码错误", null);
            }
            if (password.length() < 6 || password.length() > 16) {
                return answer(1, "密码长度为6-16位", null);
            }
            SMS_CODES.remove(phone);
            USERS.put(phone, Laundry.newUser(phone));
            PASSWORDS.put(phone, password);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accesstoken", Laundry.newToken(phone));
            data.put("phone", phone);
            return answer(0, "注册成功", data);
        });
        old("/sbglapp/api/updatePwd", form -> {
            String phone = TOKENS.get(String.valueOf(form.get("token")));
            if (phone == null) {
                return answer(1, "token失效，请重新登录", null);
            }
            if (!String.valueOf(form.get("oldPwd")).equals(PASSWORDS.get(phone))) {
                return answer(1, "原密码错误", null);
            }
            String newPwd = form.getOrDefault("newPwd", "");
            if (newPwd.length() < 6 || newPwd.length() > 16) {
                return answer(1, "密码长度为6-16位", null);
            }
            PASSWORDS.put(phone, newPwd);
            return answer(0, "密码修改成功", null);
        });
    }

    /** An endpoint of the old plain API: the form in, {errorCode, errorMsg, data} out as JSON. */
    static void old(String path, Function<Map<String, String>, Map<String, Object>> api) {
        StubServer.route(path, request ->
                request.reply(200, "application/json", JSON.toJSONString(api.apply(request.form))));
    }

    static Map<String, Object> answer(int errorCode, String errorMsg, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("errorCode", errorCode);
        json.put("errorMsg", errorMsg);
        json.put("data", data);
        return json;
    }
}
