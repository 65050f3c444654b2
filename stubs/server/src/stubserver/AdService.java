// Stand-in for the ad service of the ad/content SDK (ad.content-sdk.example; an ad service is not
// rebuilt): every reward video position gets one ad, bid at 12.50 元, a video that it serves with
// a landing page, and the ad events reported to it are kept.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AdService {
    static final String HOST = "ad.content-sdk.example";
    /** The events reported, each with its fields. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();
    /** The reward video requests, each with its fields (posId, userId). */
    public static final List<Map<String, String>> REQUESTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ADS = new AtomicInteger();

    static void install() {
        StubServer.route(HOST + "/reward", r -> {
            REQUESTS.add(new LinkedHashMap<>(r.form));
            String posId = r.form.get("posId");
            if (posId == null || posId.isEmpty() || posId.equals("null")) {
                r.reply(404, "text/plain", "no ad for this position");
                return;
            }
            String uid = posId + "-" + ADS.incrementAndGet();
            JSONObject bean = new JSONObject(true);
            bean.put("ts", 5);
            bean.put("tp", 1);
            bean.put("t_url", "http://" + HOST + "/landing?uid=" + uid);
            bean.put("url", "http://" + HOST + "/reward.mp4");
            bean.put("uid", uid);
            bean.put("price", 1250);
            Content.json(r, bean);
        });
        StubServer.route(HOST + "/reward.mp4", r -> r.reply(200, "video/mp4", Content.file("ad/reward.mp4")));
        StubServer.route(HOST + "/landing", r -> r.reply(200, "text/html; charset=utf-8",
                "<html><body><h1>广告落地页 " + r.form.get("uid") + "</h1></body></html>"));
        StubServer.route(HOST + "/event", r -> {
            EVENTS.add(new LinkedHashMap<>(r.form));
            r.reply(200, "application/json", "{}");
        });
    }
}
