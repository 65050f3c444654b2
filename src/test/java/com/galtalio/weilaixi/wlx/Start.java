/*
 * Launches the app's real launcher activity in a Robolectric test and dumps each screen's text as
 * an indented tree. It walks the four bottom tabs by their id names. Between screens, show runs
 * the main looper for about two seconds so that server answers arriving from other threads get
 * drawn. Show then prints the activity's view tree and any dialog still showing. Print skips
 * hidden views. Only views with text or a content description add a level of indent.
 */
package com.galtalio.weilaixi.wlx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README), not a test: the stand-in server, then the manifest's launcher
 * activity under Robolectric. Prints what the screen shows, then each bottom tab after a tap.
 * -Dstart.phone=N starts as that user, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Stub.start();
        String phone = System.getProperty("start.phone");
        if (phone != null) {
            Stub.login(phone);
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its first screen is laid
        // out before the first print.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show("launcher: " + launch.getComponent().getShortClassName(), activity);
        for (String tab : new String[]{"view_tab_first_page", "view_tab_task", "view_tab_order", "view_tab_person"}) {
            // A dialog the last screen left open is closed first, so the next print shows the new
            // tab and not the old dialog again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Tab ids are looked up by name at run time, so a name missing from the layout gives
            // id 0 and a null view.
            Stub.click(activity.findViewById(activity.getResources().getIdentifier(tab, "id", app.getPackageName())));
            show("tab " + tab, activity);
        }
    }

    private static void show(String title, Activity activity) throws InterruptedException {
        // 100 rounds of idle plus a 20 ms sleep give work on background threads about two seconds
        // to post back to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("==== " + title);
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String inner = indent + "  ";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        } else {
            // A container with neither text nor description adds no indent. For example, a
            // FrameLayout holding a TextView "Hi" prints "Hi" at the FrameLayout's own indent.
            inner = indent;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), inner);
            }
        }
    }
}
