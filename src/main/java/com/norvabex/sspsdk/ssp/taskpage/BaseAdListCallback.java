package com.norvabex.sspsdk.ssp.taskpage;

import android.view.View;

import com.norvabex.sspsdk.ad.model.TaskAdItem;

import java.util.List;

/**
 * Puts the loaded task ads on the page: the first on the timed-mission card, the others in the
 * list; with fewer than two the page shows its no-ad tip.
 */
public class BaseAdListCallback {
    private final QyTaskPageActivity activity;

    public BaseAdListCallback(QyTaskPageActivity activity) {
        this.activity = activity;
    }

    public void onAdsLoaded(List<TaskAdItem> ads) {
        if (ads.size() <= 1) {
            activity.showNoAdTips();
            return;
        }
        activity.taskItemAdapter.setTasks(ads);
        activity.noAdTips.setVisibility(View.GONE);
        activity.baseTaskList.setVisibility(View.VISIBLE);
    }
}
