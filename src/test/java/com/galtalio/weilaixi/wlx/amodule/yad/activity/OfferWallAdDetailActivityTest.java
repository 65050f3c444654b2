/*
 * Drives the offer detail activity through its main flows: showing an offer's app details and step
 * statuses, downloading and then opening the app, starting a step from its icon, and reloading the
 * steps on pull-to-refresh. Each test first calls open, which sets the offer wall user id,
 * launches the activity with the offer id extra, and waits until the step list has rows. statuses
 * flattens every row's status label into one pipe-separated string, so a whole list state is
 * checked in one assert. install registers a launchable app under a package name so the activity
 * can find it on the device.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import sawe.sdds.rd.os.OffersManager;
import sawe.sdds.rd.os.df.DiyOffer;
import sawe.sdds.rd.os.df.DiyOfferWallManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferWallAdDetailActivityTest {

    /**
     * Kept so a test can drive later lifecycle steps, such as pause and resume, on the same
     * activity instance.
     */
    private ActivityController<OfferWallAdDetailActivity> controller;
    private OfferWallAdDetailActivity activity;

    /** The detail page of an offer, opened as the tasks tab opens it, for a user of the offer wall. */
    private void open(String offerId, String user) {
        Stub.start();
        // The user id is set on the manager before the activity starts, so the steps it loads are
        // this user's; the three tests pass three different ids.
        OffersManager.getInstance(App.getContext()).setCustomUserId(user);
        Intent intent = new Intent(App.getContext(), OfferWallAdDetailActivity.class)
                .putExtra(OfferWallAdDetailActivity.EXTRA_OFFER_ID, offerId);
        controller = Robolectric.buildActivity(OfferWallAdDetailActivity.class, intent).setup();
        activity = controller.get();
        // setup runs the activity to resume, but the steps arrive later; without this wait the
        // assertions would see an empty list.
        Stub.waitFor(() -> activity.detailpageListview.getAdapter().getCount() > 0);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The status line of each step, as the list shows it. */
    private String statuses() {
        ListView list = activity.detailpageListview;
        // Rows exist only after populateItems. Each status is followed by '|', so three steps give
        // three separators, including a trailing one.
        shadowOf(list).populateItems();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(text(list.getChildAt(i), R.id.lvitem_tv_ext_status)).append('|');
        }
        return s.toString();
    }

    private void install(String packageName) throws Exception {
        // The launcher class name is simply package + ".Main"; only the package name is checked by
        // the asserts.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering both the activity and a MAIN/LAUNCHER filter lets a launch-intent lookup for
        // the package resolve, which is what opening the app needs.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void showsTheAppThenDownloadsItAndOpensItOnceInstalled() throws Exception {
        open("1001", "13800000801");
        assertEquals("点点记账", activity.tvDetailpageAppname.getText().toString());
        assertEquals("效率工具", activity.tvDetailpageAppstyle.getText().toString());
        assertEquals("+600积分", activity.tvDetailpageRewardsCount.getText().toString());
        assertEquals("随手记下每一笔花销，月底自动生成账单。", activity.tvDetailpageAppdesc.getText().toString());
        // Offer 1001 has three steps: the first can run, the second has not started, and the third
        // has expired; the first row's points label reads +300.
        assertEquals("任务可进行|任务未开始（请勿卸载）|任务已过期|", statuses());
        assertEquals("+300", text(activity.detailpageListview.getChildAt(0), R.id.lvitem_tv_ext_points));
        // The grid's adapter fills separately from the step list, so it gets its own wait.
        Stub.waitFor(() -> activity.detailpageGridView.getAdapter().getCount() == 2);
        assertNotNull(activity.ivDetailpageAppicon.getDrawable());

        assertEquals("下载安装", activity.btnOpenOrInstall.getText().toString());
        Stub.click(activity.btnOpenOrInstall);
        // The click starts a download, and the installer intent is started only when the download
        // ends; that is why the test waits and then finds progress at 100.
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(100, activity.pbDownload.getProgress());

        install("com.example.offer.notebook");
        // Pausing and resuming makes the activity look for the package again; now that it finds
        // it, it launches the app and relabels the button.
        controller.pause().resume();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.offer.notebook", opened.getComponent().getPackageName());
        assertEquals("打开", activity.btnOpenOrInstall.getText().toString());
    }

    @Test
    public void aStepThatCanStartStartsWhenItsIconIsTapped() throws Exception {
        Map<String, Object> user = Stub.login("13800000802");
        open("1002", "13800000802");
        install("com.example.offer.steps");
        statuses();
        // The second step cannot start yet, so tapping its icon starts nothing.
        Stub.click(activity.detailpageListview.getChildAt(1).findViewById(R.id.iv_task_status_change));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Stub.click(activity.detailpageListview.getChildAt(0).findViewById(R.id.iv_task_status_change));
        assertEquals("com.example.offer.steps", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Once the first step runs, it reads as completed and the second becomes runnable; the
        // user's integrals then read 150.
        Stub.waitFor(() -> statuses().equals("任务已完成（请勿卸载）|任务可进行|"));
        assertEquals("150", user.get("integrals"));
    }

    @Test
    public void pullingDownReloadsTheSteps() throws Exception {
        open("1001", "13800000803");
        // A one-element array lets the anonymous listener hand its result back, since a captured
        // local must be effectively final.
        DiyOffer[] elsewhere = new DiyOffer[1];
        // Starting step 0 through the manager directly changes the step state without telling the
        // activity, so its list keeps the old statuses until it reloads.
        DiyOfferWallManager.getInstance(App.getContext()).startStep("1001", 0, new DiyOfferWallManager.Listener<DiyOffer>() {
            @Override
            public void onLoaded(DiyOffer result) {
                elsewhere[0] = result;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        Stub.waitFor(() -> elsewhere[0] != null);
        assertEquals("任务可进行|任务未开始（请勿卸载）|任务已过期|", statuses());

        // Pulls 600 pixels, far enough to trigger a refresh, as the next assert checks.
        Stub.pull(activity.srAdDetailRefresh, 600);
        assertTrue(activity.srAdDetailRefresh.isRefreshing());
        // Robolectric draws no frames, so the spinner's animation never ends: end it as a frame would
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(activity.srAdDetailRefresh)).onAnimationEnd(null);
        Stub.waitFor(() -> statuses().equals("任务已完成（请勿卸载）|任务可进行|任务已过期|"));
        assertFalse(activity.srAdDetailRefresh.isRefreshing());
    }
}
