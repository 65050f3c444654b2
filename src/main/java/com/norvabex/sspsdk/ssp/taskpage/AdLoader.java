/*
 * Loads a task page from the ad service: the page item goes to the TaskCallback, its tasks to the
 * page's base-task area (showBaseTasks), which hands them back to loadAds.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import com.norvabex.sspsdk.ad.model.TaskAdItem;
import com.norvabex.sspsdk.ad.request.TaskCallback;
import com.norvabex.sspsdk.thread.ExecutorHolder;
import com.norvabex.sspsdk.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    private final QyTaskPageActivity activity;

    public AdLoader(QyTaskPageActivity activity) {
        this.activity = activity;
    }

    /**
     * Everything below runs inside the Runnable given to ExecutorHolder.execute, so callback is
     * called from there, while showBaseTasks goes through postToMain.
     */
    public void loadTasks(final String pageEventId, final TaskCallback callback) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // String.valueOf sends a null pageEventId as the text "null" rather than
                    // failing; the id is URL-encoded.
                    answer = new JSONObject(HttpUtils.get("task/page?pageEventId="
                            + URLEncoder.encode(String.valueOf(pageEventId), "UTF-8")));
                } catch (Exception e) {
                    // Any failure of the request or of parsing its answer ends here with no page
                    // and code 1.
                    callback.onFailure(null, 1, String.valueOf(e.getMessage()));
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                TaskAdItem page = data == null ? null : new TaskAdItem(data);
                // A missing code counts as 1, so an answer without one fails; example: {"code":0}
                // with no data still fails, with a null page and code 0.
                int code = answer.optInt("code", 1);
                if (code != 0 || page == null) {
                    callback.onFailure(page, code, answer.optString("msg"));
                    return;
                }
                final List<TaskAdItem> tasks = new ArrayList<>();
                JSONArray list = data.optJSONArray("tasks");
                // A missing tasks array gives an empty list, which still goes to showBaseTasks.
                for (int i = 0; list != null && i < list.length(); i++) {
                    tasks.add(new TaskAdItem(list.optJSONObject(i)));
                }
                callback.onSuccess(page);
                ExecutorHolder.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        activity.showBaseTasks(tasks);
                    }
                });
            }
        });
    }

    public void loadAds(List<TaskAdItem> items, BaseAdListCallback callback) {
        List<TaskAdItem> ads = new ArrayList<>();
        for (TaskAdItem item : items) {
            // Keeps only items with a creative, in their order; TaskAdItemView.bind reads that
            // creative.
            if (item.getAdData().getCreative() != null) {
                ads.add(item);
            }
        }
        // Called at once, even with an empty list.
        callback.onAdsLoaded(ads);
    }
}
