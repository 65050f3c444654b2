// Stand-in for the laundry app's backend (it commands the washing machines, so it is not rebuilt):
// the encrypted API under /app/ and the old plain API. It decrypts "params" and "headers" with its
// private key, checks the token, and answers {code, message, data, sysdata} encrypted with the
// private key and Base64-encoded, in 117-byte blocks, as the app's RSAUtils expects. Users, tokens
// and SMS codes live in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class Laundry {

    public static final String OK = "C10000";
    public static final String BAD_TOKEN = "U10010";
    public static final String FAILED = "C10001";

    /** users by phone: each one a map of its fields */
    public static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    /** token -> phone */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** the SMS code last sent to each phone */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();

    private static final Random RANDOM = new Random();
    private static PrivateKey privateKey;

    public interface Api {
        Reply call(Call call) throws Exception;
    }

    static void install() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server-key.properties")) {
            p.load(in);
        }
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(p.getProperty("private"))));
        Users.install();
        Profile.install();
        Home.install();
        Wallet.install();
        Orders.install();
        Devices.install();
    }

    /** An endpoint of the encrypted API, under /app/. */
    static StubServer.Route api(String path, Api api) {
        StubServer.Route route = request -> {
            Reply reply;
            try {
                reply = api.call(new Call(request));
            } catch (Reply r) {
                reply = r;
            }
            JSONObject json = new JSONObject(true);
            json.put("code", reply.code);
            json.put("message", reply.getMessage());
            json.put("data", reply.data);
            json.put("sysdata", reply.sysdata);
            byte[] plain = json.toJSONString().getBytes(StandardCharsets.UTF_8);
            request.reply(200, "text/plain", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, plain)));
        };
        StubServer.route("/app/" + path, route);
        return route;
    }

    static byte[] rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, privateKey);
        int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }

    /** One call of the encrypted API: its decrypted params and its clear form fields. */
    public static class Call {
        public final StubServer.Request request;
        public final Map<String, Object> params;
        public final Map<String, Object> headers;

        Call(StubServer.Request request) throws Exception {
            this.request = request;
            this.params = decrypt(request.form.get("params"));
            this.headers = decrypt(request.exchange.getRequestHeaders().getFirst("headers"));
        }

        private static Map<String, Object> decrypt(String text) throws Exception {
            if (text == null || text.isEmpty()) {
                return new LinkedHashMap<>();
            }
            byte[] plain = rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text));
            return JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
        }

        public String param(String key) {
            Object v = params.get(key);
            return v == null ? null : v.toString();
        }

        /** The user whose token came with the call (the clear form field), else a U10010 reply. */
        public Map<String, Object> user() {
            String phone = TOKENS.get(String.valueOf(request.form.get("token")));
            if (phone == null || !USERS.containsKey(phone)) {
                throw Reply.fail(BAD_TOKEN, "token失效，请重新登录");
            }
            return USERS.get(phone);
        }

        /** The page of a list that startIndex (the page number) and pageSize name. */
        public <T> List<T> page(List<T> all) {
            int index = Integer.parseInt(request.form.getOrDefault("startIndex", "0"));
            int size = Integer.parseInt(request.form.getOrDefault("pageSize", "10"));
            int from = Math.min(index * size, all.size());
            return all.subList(from, Math.min(from + size, all.size()));
        }
    }

    /** An answer: code, message, data and sysdata. A failure can be thrown. */
    public static class Reply extends RuntimeException {
        final String code;
        final Object data;
        final Object sysdata;

        Reply(String code, String message, Object data, Object sysdata) {
            super(message, null, false, false);
            this.code = code;
            this.data = data;
            this.sysdata = sysdata;
        }

        public static Reply ok(String message, Object data) {
            return new Reply(OK, message, data, null);
        }

        public static Reply ok(String message, Object data, Object sysdata) {
            return new Reply(OK, message, data, sysdata);
        }

        public static Reply fail(String code, String message) {
            return new Reply(code, message, null, null);
        }
    }

    /** A new user: the LoginBean fields with their first values. */
    public static Map<String, Object> newUser(String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", phone);
        user.put("openId", "");
        user.put("accountBalance", "0.00");
        user.put("fullName", "");
        user.put("nickName", "");
        user.put("headPath", "");
        user.put("integrals", "0");
        user.put("sex", "0");
        user.put("schoolName", "");
        return user;
    }

    public static String newToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, phone);
        return token;
    }

    static String sixDigits() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
