// The stand-in backend's start and home endpoints: the version check (an update only once the
// stand-in is told of a newer version code), the update's APK, the home page's banners with their
// pictures and pages (data/home/banners.json; one without a title has no link field), the recharge
// button's picture, and logging out.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Laundry.Reply;
import static stubserver.Laundry.api;

public class Home {

    private static final Path DIR = Path.of("stubs/server/data/home");
    /** the newest version code of the app that the stand-in knows (0: none newer than any) */
    public static volatile int newVersion = Integer.getInteger("stub.newVersion", 0);
    public static JSONArray BANNERS;

    static void install() throws Exception {
        BANNERS = JSON.parseArray(Files.readString(DIR.resolve("banners.json")));
        api("user/selNewVersion", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            if (newVersion > Integer.parseInt(call.param("versionCode"))) {
                data.put("versionCode", newVersion);
                data.put("downUrl", "http://" + call.request.host + "/app/download?version=" + newVersion);
            }
            return Reply.ok("查询成功", data);
        });
        StubServer.route("/app/download", request -> StubServer.apk(request, "version.txt", request.form.getOrDefault("version", "")));
        api("home/selBanners", call -> {
            String base = "http://" + call.request.host + "/home/";
            List<Map<String, Object>> banners = new ArrayList<>();
            for (int i = 0; i < BANNERS.size(); i++) {
                JSONObject b = BANNERS.getJSONObject(i);
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("imgPath", base + "img?name=" + b.getString("img"));
                if (b.containsKey("title")) {
                    banner.put("imgHref", b.getString("title").isEmpty() ? "" : base + "page?id=" + i);
                }
                banners.add(banner);
            }
            Map<String, Object> sys = new LinkedHashMap<>();
            sys.put("isChargeActivity", 1);
            sys.put("chargeText", "充值100元只需88元");
            sys.put("chargeImageUrl", base + "img?name=charge.png");
            return Reply.ok("查询成功", banners, sys);
        });
        StubServer.route("/home/img", StubServer.pictures(DIR));
        StubServer.route("/home/page", request -> {
            JSONObject b = BANNERS.getJSONObject(Integer.parseInt(request.form.get("id")));
            request.reply(200, "text/html; charset=utf-8", "<html><head><title>" + b.getString("title")
                    + "</title></head><body><h1>" + b.getString("title") + "</h1><p>" + b.getString("text") + "</p></body></html>");
        });
        api("user/loginOut", call -> {
            call.user();
            Laundry.TOKENS.remove(call.request.form.get("token"));
            return Reply.ok("退出登录成功", null);
        });
    }
}
