package com.galtalio.weilaixi.wlx.amodule.main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.person.fragment.PersonFragment;
import com.galtalio.weilaixi.wlx.amodule.task.fragment.TaskFragment;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.NearEquipmentActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.fragment.WashFragment;
import com.galtalio.weilaixi.wlx.amodule.yad.TaskYadFragment;
import com.guideview.GuideView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.Home;
import stubserver.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /** Starts the app as the launcher does. */
    private MainActivity launch() {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is no longer MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        Home.newVersion = 0;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the one fragment from totalList that is added and not hidden, or null if none is. It
     * fails as soon as a second fragment is visible.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.totalList) {
            if (f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void startsOnTheHomeTabAndTheFourTabsSwitch() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof WashFragment);
        assertTrue(activity.findViewById(R.id.view_tab_first_page).isSelected());

        int[] tabs = {R.id.view_tab_task, R.id.view_tab_order, R.id.view_tab_person, R.id.view_tab_first_page};
        // Paired by index with tabs. The last pair returns to the home tab, so the loop also
        // checks that switching back works.
        Class<?>[] fragments = {TaskYadFragment.class, TaskFragment.class, PersonFragment.class, WashFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Stub.click(activity.findViewById(tabs[i]));
            assertEquals(fragments[i], shown(activity).getClass());
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        // Selecting the home tab must clear the task tab's selection, not only set its own.
        assertFalse(activity.findViewById(R.id.view_tab_task).isSelected());
    }

    private static GuideView guide(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        // Null once the guide has removed itself from the decor view.
        return last instanceof GuideView ? (GuideView) last : null;
    }

    @Test
    public void theFirstStartGuidesToTheScanButtonThenToTheTasksTab() {
        MainActivity activity = launch();
        assertEquals("点击此处扫码使用", ((TextView) guide(activity).getChildAt(0)).getText().toString());
        // Each tap on the guide moves it to the next step; the tap after the second step removes
        // it.
        Stub.click(guide(activity));
        assertEquals("做任务,获积分", ((TextView) guide(activity).getChildAt(0)).getText().toString());
        Stub.click(guide(activity));
        assertNull(guide(activity));

        controller.pause().stop().destroy();
        // A second launch in the same test shows no guide, so the guide's done state is stored
        // beyond the activity.
        assertNull(guide(launch()));
    }

    @Test
    public void theTasksTabStaysClosedToTheReviewPhone() {
        Stub.login("13900000000");
        MainActivity activity = launch();
        Stub.click(activity.findViewById(R.id.view_tab_task));
        // For this phone the task tab tap is refused: the home fragment stays shown and the task
        // tab is not selected.
        assertTrue(shown(activity) instanceof WashFragment);
        assertFalse(activity.findViewById(R.id.view_tab_task).isSelected());
    }

    @Test
    public void anUnreadCouponShowsItsDialogWhoseUseOpensTheNearbyDevices() {
        Wallet.addCoupon(Stub.login("13800000061"), 5);
        MainActivity activity = launch();
        // The dialog comes only after the server's answer reaches the main looper, so the test
        // polls for it.
        Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        CouponDialog dialog = (CouponDialog) ShadowDialog.getLatestDialog();
        assertEquals("5元", ((TextView) dialog.findViewById(R.id.tv_coupon_amount)).getText().toString());
        Stub.click(dialog.findViewById(R.id.btn_coupon_use));
        assertFalse(dialog.isShowing());
        // The use button closes the dialog and opens the nearby-devices screen.
        assertEquals(NearEquipmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionForcesTheUpdateWhoseButtonDownloadsTheApk() throws Exception {
        Home.newVersion = 2;
        MainActivity activity = launch();
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // No negative button is shown, so the update cannot be declined.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        Stub.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the test creates it and runs its start
        // command by hand.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        // The download runs off the main thread; the install intent is started on the application
        // once it finishes.
        Stub.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("2", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes()));
        }
    }
}
