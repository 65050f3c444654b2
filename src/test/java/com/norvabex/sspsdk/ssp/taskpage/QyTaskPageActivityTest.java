/*
 * Exercises the task page activity while a local server runs and SspAds.PROGRESS is emptied before
 * each test. open() puts the parameters in SspDataHolder and builds the activity. doTask() taps a
 * card's action, waits for a new dialog, checks that the card reads as done, waits for the
 * progress text to settle, and returns that dialog. The main test walks one page from 20% through
 * the timed mission, a base task, a refresh and a last task to 100%, whose confirm closes the
 * page. The other tests cover a failed load with retry, parameters of the wrong type, and a timed
 * mission without a countdown.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.Stub;
import com.norvabex.sspsdk.ad.model.TaskAdItem;
import com.norvabex.sspsdk.ssp.utils.SspDataHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cj.ad.ly.R;
import stubserver.SspAds;
import stubserver.StubServer;

import static com.galtalio.weilaixi.wlx.Stub.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QyTaskPageActivityTest {
    private QyTaskPageActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Emptied so progress written by an earlier test does not carry into this one.
        SspAds.PROGRESS.clear();
    }

    private void open(Object params) {
        SspDataHolder.setData(params);
        activity = Robolectric.buildActivity(QyTaskPageActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Does a task on its card; returns the dialog that its result opened. */
    private Dialog doTask(TaskAdItemView card, String progress) {
        // Read before the tap, so the wait below can tell a dialog opened by this task from any
        // earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        Stub.click(card.action);
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("已完成", card.action.getText().toString());
        // Gives the page time to update its progress text before the value is checked.
        idle(1500);
        assertEquals(progress, text(R.id.qy_task_page_progress_desc));
        return ShadowDialog.getLatestDialog();
    }

    private String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.qy_task_dialog_title)).getText().toString();
    }

    @Test
    public void loadsTheTasksAndTheirProgressMovesTheBar() {
        open(new TaskPageParams("tp_daily"));
        Stub.waitFor(() -> activity.taskItemAdapter.getItemCount() == 2);
        idle(1000);
        assertEquals(View.GONE, activity.loadingGroup.getVisibility());
        assertEquals("做任务免费看大片", text(R.id.qy_task_page_title));
        assertEquals("¥39", text(R.id.qy_task_page_progress_poster_value));
        assertEquals("当前进度 20%", text(R.id.qy_task_page_progress_desc));
        // The bar holds a fraction of 1, so 20% is 0.2.
        assertEquals(0.2f, activity.progressBar.progress, 0.001f);
        // Only the prefix is checked, because the seconds keep changing while the test waits.
        assertTrue(text(R.id.qy_task_page_time_mission_countdown).startsWith("剩余 00:2"));

        Stub.click(activity.findViewById(R.id.qy_task_page_rules_link));
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("规则说明", title(rules));
        // The rules page is the WebView in the second slot of the content view's parent.
        WebView page = (WebView) ((ViewGroup) rules.findViewById(R.id.qy_task_dialog_content).getParent()).getChildAt(1);
        assertEquals("https://static.example/task-page/rules.html", shadowOf(page).getLastLoadedUrl());
        rules.dismiss();

        TaskAdItemView timeMission = activity.findViewById(R.id.qy_task_page_time_mission_card);
        // The timed mission moves progress from 20% to 34%, and its countdown text is cleared
        // after it.
        Dialog speedUp = doTask(timeMission, "当前进度 34%");
        assertEquals("恭喜获得加速4%", title(speedUp));
        assertEquals("", text(R.id.qy_task_page_time_mission_countdown));
        // Three seconds later the reward dialog has closed without a tap.
        idle(3000);
        assertFalse(speedUp.isShowing());

        // The first base task moves progress from 34% to 82% and brings up the refresh button.
        assertEquals("恭喜获得加速8%", title(doTask((TaskAdItemView) activity.baseTaskList.getChildAt(0), "当前进度 82%")));
        assertEquals(View.VISIBLE, activity.refreshButton.getVisibility());
        // After a refresh, the first card can be done again, the refresh button is hidden and the
        // timed mission group shows.
        Stub.click(activity.refreshButton);
        Stub.waitFor(() -> activity.baseAdLoadingIcon.getVisibility() == View.GONE);
        idle(500);
        assertEquals("去完成", ((TaskAdItemView) activity.baseTaskList.getChildAt(0)).action.getText().toString());
        assertEquals(View.GONE, activity.refreshButton.getVisibility());
        assertEquals(View.VISIBLE, activity.timeMissionGroup.getVisibility());

        // The second base task takes progress to 100%, and confirming its dialog finishes the
        // activity.
        Dialog redeem = doTask((TaskAdItemView) activity.baseTaskList.getChildAt(1), "当前进度 100%");
        assertEquals("恭喜获得观影券", title(redeem));
        Stub.click(redeem.findViewById(R.id.qy_task_dialog_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadFailureShowsTheCodesMessage() {
        // An unknown page id makes the load fail and shows the retry control with the network
        // error text.
        open(new TaskPageParams("no_such_page"));
        Stub.waitFor(() -> activity.loadingRetry.getVisibility() == View.VISIBLE);
        assertEquals("网络异常\n任务加载失败，请检查网络后重试", text(R.id.qy_task_page_loading_desc));
        idle(1000);
        // Retry shows the loading text at once; the page id still does not exist, so it fails
        // again.
        activity.loadingRetry.performClick();
        assertEquals("努力加载中", text(R.id.qy_task_page_loading_desc));
        Stub.waitFor(() -> activity.loadingRetry.getVisibility() == View.VISIBLE);

        // Parameters that are not TaskPageParams are caught during setup, so the error text is
        // there with no wait.
        open("not task page params");
        assertEquals("加载出错，请关闭页面后，重新进入！\n关键信息缺失。", text(R.id.qy_task_page_loading_desc));
    }

    @Test
    public void aTimedMissionWithoutACountdownCanBeCompleted() throws Exception {
        // Starts from a failed load so the listeners can then be fed by hand.
        open(new TaskPageParams("no_such_page"));
        Stub.waitFor(() -> activity.loadingRetry.getVisibility() == View.VISIBLE);
        // a page whose timed mission has no countdown (negative seconds), so no timer is started
        activity.adListener.onSuccess(new TaskAdItem(new JSONObject("{\"countdownSeconds\": -1}")));
        idle(100);
        assertEquals(View.VISIBLE, activity.timeMissionGroup.getVisibility());
        // A completed task of type 1 sets taskFlags to 1, and the countdown text stays empty.
        activity.taskListener.onTaskCompleted(null, new TaskResult(new JSONObject("{\"code\": 0, \"taskType\": 1, \"progress\": 30}")));
        assertEquals(1, activity.taskFlags);
        assertEquals("", text(R.id.qy_task_page_time_mission_countdown));
    }
}
