// Stand-in for the content server of the ad/content SDK (api.content-sdk.example): today in
// history, horoscopes, the MBTI test and fuel prices, answered from the files in data/content/.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Content {
    static final String HOST = "api.content-sdk.example";
    private static final Pattern DATE = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日");
    private static final Pattern ANSWER = Pattern.compile("[EISNTFJP]\\d+");

    static void install() {
        StubServer.route(HOST + "/history", r -> json(r, result(history(LocalDate.now()))));
        StubServer.route(HOST + "/horoscope", r -> {
            String sign = r.form.get("cons");
            JSONObject fortune = data("horoscope.json", JSONObject.class).getJSONObject(sign);
            if (fortune == null) {
                r.reply(404, "application/json", "{\"reason\":\"no such sign\"}");
                return;
            }
            fortune.put("name", sign);
            json(r, fortune);
        });
        StubServer.route(HOST + "/mbti/questions", r -> json(r, result(mbti().getJSONArray("questions"))));
        StubServer.route(HOST + "/mbti/result", r -> {
            String type = mbtiType(r.form.getOrDefault("answer", "").split(","));
            JSONObject result = mbti().getJSONObject("types").getJSONObject(type);
            result.put("alphabet", type);
            json(r, result(result));
        });
        StubServer.route(HOST + "/oil", r -> json(r, result(data("oil.json", JSONArray.class))));
    }

    /**
     * The events of today's month and day; on a day the file holds none, those of the next day
     * that has some.
     */
    public static JSONArray history(LocalDate today) throws Exception {
        JSONArray events = data("history.json", JSONArray.class);
        JSONArray found = new JSONArray();
        for (int ahead = 0; ahead < 366 && found.isEmpty(); ahead++) {
            LocalDate day = today.plusDays(ahead);
            for (int i = 0; i < events.size(); i++) {
                JSONObject event = events.getJSONObject(i);
                Matcher m = DATE.matcher(event.getString("date"));
                if (m.matches() && Integer.parseInt(m.group(2)) == day.getMonthValue()
                        && Integer.parseInt(m.group(3)) == day.getDayOfMonth()) {
                    JSONObject item = new JSONObject(true);
                    item.put("day", day.getMonthValue() + "/" + day.getDayOfMonth());
                    item.put("date", event.getString("date"));
                    item.put("title", event.getString("title"));
                    item.put("e_id", String.valueOf(i + 1));
                    found.add(item);
                }
            }
        }
        return found;
    }

    /** Each answer key is a letter of a pair and a number (E1, I1, S2 ...); a tie takes the first. */
    static String mbtiType(String[] answers) {
        StringBuilder type = new StringBuilder();
        for (String pair : new String[]{"EI", "SN", "TF", "JP"}) {
            int first = 0;
            int second = 0;
            for (String key : answers) {
                if (ANSWER.matcher(key).matches()) {
                    first += key.charAt(0) == pair.charAt(0) ? 1 : 0;
                    second += key.charAt(0) == pair.charAt(1) ? 1 : 0;
                }
            }
            type.append(second > first ? pair.charAt(1) : pair.charAt(0));
        }
        return type.toString();
    }

    private static JSONObject mbti() throws Exception {
        return data("mbti.json", JSONObject.class);
    }

    private static JSONObject result(Object result) {
        JSONObject json = new JSONObject(true);
        json.put("reason", "success");
        json.put("result", result);
        json.put("error_code", 0);
        return json;
    }

    static <T> T data(String name, Class<T> type) throws Exception {
        return JSON.parseObject(new String(file("content/" + name), StandardCharsets.UTF_8), type);
    }

    /** A file of data/, by its path there. */
    static byte[] file(String path) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data"), path));
    }

    static void json(StubServer.Request r, Object body) {
        r.reply(200, "application/json; charset=utf-8", JSON.toJSONString(body));
    }
}
