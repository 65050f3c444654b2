// Stand-in for the offer wall's host (sawe.sdds.rd.os, an ad service): the offers of
// data/offerwall/offers.json, each user's progress through their steps, their pictures and a
// stand-in APK to download. A started step that can be done counts as done at once, opens the
// next step and, as the server callback would, credits its points to the laundry user.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OfferWall {

    private static final Path DIR = Path.of("stubs/server/data/offerwall");
    static JSONArray OFFERS;
    /** "user/offer id" -> the statuses of the offer's steps for that user */
    static final Map<String, int[]> PROGRESS = new ConcurrentHashMap<>();

    static void install() throws Exception {
        OFFERS = JSON.parseArray(Files.readString(DIR.resolve("offers.json")));
        StubServer.route("/offerwall/offers", request -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < OFFERS.size(); i++) {
                list.add(offer(request, OFFERS.getJSONObject(i)));
            }
            json(request, list);
        });
        StubServer.route("/offerwall/offer", request -> json(request, offer(request, find(request))));
        StubServer.route("/offerwall/start", request -> {
            JSONObject offer = find(request);
            int[] status = progress(request, offer);
            int step = Integer.parseInt(request.form.get("step"));
            if (status[step] == 1) {
                status[step] = 2;
                if (step + 1 < status.length && status[step + 1] == 0) {
                    status[step + 1] = 1;
                }
                credit(request.form.get("user"), offer.getJSONArray("steps").getJSONObject(step).getIntValue("points"));
            }
            json(request, offer(request, offer));
        });
        StubServer.route("/offerwall/img", StubServer.pictures(DIR));
        StubServer.route("/offerwall/apk", request -> StubServer.apk(request, "package.txt", find(request).getString("packageName")));
    }

    private static JSONObject find(StubServer.Request request) {
        String id = request.form.get("id");
        for (int i = 0; i < OFFERS.size(); i++) {
            if (OFFERS.getJSONObject(i).getString("id").equals(id)) {
                return OFFERS.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no offer " + id);
    }

    private static int[] progress(StubServer.Request request, JSONObject offer) {
        return PROGRESS.computeIfAbsent(request.form.get("user") + "/" + offer.getString("id"), key -> {
            JSONArray steps = offer.getJSONArray("steps");
            int[] status = new int[steps.size()];
            for (int i = 0; i < status.length; i++) {
                status[i] = steps.getJSONObject(i).getIntValue("status");
            }
            return status;
        });
    }

    /** The offer as the SDK sees it: full URLs, the user's step statuses and the points in all. */
    private static JSONObject offer(StubServer.Request request, JSONObject offer) {
        String base = "http://" + request.host + "/offerwall/";
        JSONObject out = (JSONObject) offer.clone();
        out.put("icon", base + "img?name=" + offer.getString("icon"));
        JSONArray shots = new JSONArray();
        for (Object name : offer.getJSONArray("screenshots")) {
            shots.add(base + "img?name=" + name);
        }
        out.put("screenshots", shots);
        out.put("apk", base + "apk?id=" + offer.getString("id"));
        int[] status = progress(request, offer);
        JSONArray steps = new JSONArray();
        int points = 0;
        for (int i = 0; i < status.length; i++) {
            JSONObject step = (JSONObject) offer.getJSONArray("steps").getJSONObject(i).clone();
            step.put("status", status[i]);
            points += step.getIntValue("points");
            steps.add(step);
        }
        out.put("steps", steps);
        out.put("points", points);
        return out;
    }

    private static void credit(String phone, int points) {
        Map<String, Object> user = phone == null ? null : Laundry.USERS.get(phone);
        if (user != null) {
            synchronized (user) {
                user.put("integrals", String.valueOf(Integer.parseInt(user.get("integrals").toString()) + points));
            }
        }
    }

    private static void json(StubServer.Request request, Object data) {
        request.reply(200, "application/json", JSON.toJSONString(data));
    }
}
