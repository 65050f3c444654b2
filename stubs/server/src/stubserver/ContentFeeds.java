// Stand-in for the content server's feeds (api.content-sdk.example): news of a type in batches of
// six from data/content/news.json, with their pictures and pages; short videos in pages of six,
// each a copy of data/content/video.mp4, less those reported as failing to play.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContentFeeds {
    static final int BATCH = 6;
    static final int VIDEOS = 18;
    private static final String URL = "http://" + Content.HOST;
    private static final String[] PICTURES = {"thumbnail_pic_s", "thumbnail_pic_s02", "thumbnail_pic_s03"};
    /** The short videos reported as failing. */
    public static final Set<String> INVALID = ConcurrentHashMap.newKeySet();

    static void install() {
        StubServer.route(Content.HOST + "/news", r -> {
            String type = r.form.get("type");
            JSONArray all = Content.data("news.json", JSONObject.class).getJSONArray(type);
            int batches = all == null ? 1 : (all.size() + BATCH - 1) / BATCH;
            int batch = Math.floorMod(Integer.parseInt(r.form.getOrDefault("page", "0")), batches);
            JSONArray data = new JSONArray();
            for (int i = batch * BATCH; all != null && i < Math.min(all.size(), (batch + 1) * BATCH); i++) {
                JSONObject news = all.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("uniquekey", type + "-" + i);
                item.put("title", news.getString("title"));
                item.put("author_name", news.getString("author_name"));
                item.put("date", news.getString("date"));
                item.put("url", URL + "/news/page?key=" + type + "-" + i);
                JSONArray pics = news.getJSONArray("pics");
                for (int p = 0; p < PICTURES.length; p++) {
                    item.put(PICTURES[p], p < pics.size() ? URL + "/news/" + pics.getString(p) + ".png" : "");
                }
                item.put("html_data", "");
                data.add(item);
            }
            JSONObject body = new JSONObject(true);
            body.put("data", data);
            body.put("newBatch", (batch + 1) % batches);
            Content.json(r, body);
        });
        StubServer.route(Content.HOST + "/news/page", r -> {
            String[] key = r.form.getOrDefault("key", "").split("-");
            JSONObject news = Content.data("news.json", JSONObject.class).getJSONArray(key[0]).getJSONObject(Integer.parseInt(key[1]));
            r.reply(200, "text/html; charset=utf-8", "<html><body><h1>" + news.getString("title") + "</h1><p>"
                    + news.getString("author_name") + " " + news.getString("date") + "</p></body></html>");
        });
        for (String pic : new String[]{"a", "b", "c"}) {
            StubServer.route(Content.HOST + "/news/" + pic + ".png", r -> r.reply(200, "image/png", Content.file("content/news/" + pic + ".png")));
        }

        StubServer.route(Content.HOST + "/shortvideo", r -> {
            int page = Integer.parseInt(r.form.getOrDefault("page", "1"));
            JSONObject body = new JSONObject(true);
            if (page < 1 || (page - 1) * BATCH >= VIDEOS) {
                body.put("code", 404);
                body.put("message", "没有更多视频了");
                Content.json(r, body);
                return;
            }
            JSONArray data = new JSONArray();
            for (int n = (page - 1) * BATCH + 1; n <= page * BATCH; n++) {
                if (!INVALID.contains(String.valueOf(n))) {
                    JSONObject video = new JSONObject(true);
                    video.put("id", String.valueOf(n));
                    video.put("link", URL + "/shortvideo/" + n + ".mp4");
                    data.add(video);
                }
            }
            body.put("code", 200);
            body.put("data", data);
            Content.json(r, body);
        });
        StubServer.route(Content.HOST + "/shortvideo/invalid", r -> {
            INVALID.add(r.form.get("id"));
            Content.json(r, new JSONObject());
        });
        for (int n = 1; n <= VIDEOS; n++) {
            StubServer.route(Content.HOST + "/shortvideo/" + n + ".mp4", r -> r.reply(200, "video/mp4", Content.file("content/video.mp4")));
        }
    }
}
