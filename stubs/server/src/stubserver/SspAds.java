// Stand-in for the ad service of the SSP SDK (com.norvabex.sspsdk), which is not rebuilt: it serves
// the files of stubs/server/data/ssp (the ads as JSON, their picture, video, landing page and APK),
// the task page of the SDK with each page's progress kept in memory, and records the reports that
// the SDK sends (impressions, closes, rewards, feedback, download steps) in REPORTS.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SspAds {
    static final String HOST = "ssp.ad-service.example";
    static final File DATA = new File("stubs/server/data/ssp");
    /** every report the SDK sent, as its query fields */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
    /** task page id -> its progress in percent */
    public static final Map<String, Integer> PROGRESS = new ConcurrentHashMap<>();
    /** task id -> the task (with its page's id) */
    static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();
    static final AtomicInteger TASK_IDS = new AtomicInteger();

    static void install() {
        for (File f : DATA.listFiles()) {
            StubServer.route(HOST + "/ssp/" + f.getName(), r -> r.reply(200, type(f.getName()), Files.readAllBytes(f.toPath())));
        }
        StubServer.route("static.example/task-page/rules.html",
                r -> r.reply(200, type("x.html"), Files.readAllBytes(new File(DATA, "rules.html").toPath())));
        StubServer.route(HOST + "/ssp/report", r -> {
            REPORTS.add(new HashMap<>(r.form));
            r.reply(200, "application/json", "{\"code\":0}");
        });
        StubServer.route(HOST + "/ssp/task/page", r -> r.reply(200, "application/json", page(r.form.get("pageEventId")).toJSONString()));
        StubServer.route(HOST + "/ssp/task/complete", r -> r.reply(200, "application/json", complete(r.form.get("id")).toJSONString()));
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "apk": return "application/vnd.android.package-archive";
            default: return "text/plain; charset=utf-8";
        }
    }

    /** The page item with the page's progress and a new set of tasks, each with a new id. */
    static JSONObject page(String pageEventId) throws Exception {
        JSONObject template = JSON.parseObject(new String(Files.readAllBytes(new File(DATA, "task-page.json").toPath()), "UTF-8"));
        JSONObject answer = new JSONObject();
        if (!template.getString("pageEventId").equals(pageEventId)) {
            answer.put("code", 1);
            answer.put("msg", "没有这个任务页：" + pageEventId);
            return answer;
        }
        JSONObject page = template.getJSONObject("page");
        JSONObject config = page.getJSONObject("extraConfig");
        int progress = PROGRESS.computeIfAbsent(pageEventId, k -> config.getIntValue("ctpgr"));
        config.put("ctpgr", progress);
        JSONArray tasks = template.getJSONArray("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            task.put("id", "t" + TASK_IDS.incrementAndGet());
            TASKS.put(task.getString("id"), new JSONObject(task).fluentPut("page", pageEventId).fluentPut("spt", config.getString("spt")));
        }
        page.put("tasks", tasks);
        answer.put("code", 0);
        answer.put("data", page);
        return answer;
    }

    /** Adds a task's energy to its page; each mark of "spt" that it passes adds its bonus. */
    static JSONObject complete(String taskId) {
        JSONObject task = taskId == null ? null : TASKS.remove(taskId);
        JSONObject answer = new JSONObject();
        if (task == null) {
            answer.put("code", 2);
            return answer;
        }
        int old = PROGRESS.get(task.getString("page"));
        int progress = old + task.getIntValue("energy");
        int bonus = 0;
        for (String mark : task.getString("spt").split(";")) {
            String[] kv = mark.split(":");
            int at = Integer.parseInt(kv[0].trim());
            if (old < at && at <= progress) {
                bonus += Integer.parseInt(kv[1].trim());
            }
        }
        progress = Math.min(100, progress + bonus);
        PROGRESS.put(task.getString("page"), progress);
        answer.put("code", 0);
        answer.put("progress", progress);
        answer.put("taskType", task.getIntValue("taskType"));
        answer.put("redeem", progress >= 100 ? 1 : 0);
        answer.put("speedUp", bonus);
        return answer;
    }
}
