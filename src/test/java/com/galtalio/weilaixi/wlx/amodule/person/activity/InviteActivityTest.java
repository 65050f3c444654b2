/*
 * Checks the invite screen and its record list under Robolectric against the stubserver Laundry
 * users. The first test shows that the invite code is the logged-in phone and that sharing goes
 * through a system chooser wrapping a send intent. It also checks that the right-hand button opens
 * InviteRecordActivity. The second test seeds invited users and pages through them with the before
 * and after buttons.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void showsTheCodeSharesItAndOpensTheRecord() {
        Stub.login("13800000041");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals("13800000041", ((TextView) activity.findViewById(R.id.invite_code)).getText().toString());

        Stub.click(activity.findViewById(R.id.invite_img_btn));
        // The share button starts a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT. Its text must end with the share page query that carries the invite code.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share.jsp?invitCode=13800000041"));

        Stub.click(activity.findViewById(R.id.right_textbtn));
        assertEquals(InviteRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordListsTheInvitedUsersPageByPage() {
        Stub.login("13800000042");
        // i runs from 10 to 21, so twelve users are marked as invited by the logged-in phone; for
        // example, i = 10 gives 139000420 + 10 = 13900042010.
        for (int i = 10; i < 22; i++) {
            Laundry.USERS.computeIfAbsent("139000420" + i, Laundry::newUser).put("invitedBy", "13800000042");
        }
        InviteRecordActivity activity = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.myListView);
        Stub.waitFor(() -> list.getAdapter().getCount() == 10);
        // The first row must be the user seeded with i = 10.
        TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.invite_phone);
        assertEquals("13900042010", phone.getText().toString());

        // Twelve users split into a page of 10 and a page of 2. A third after-click past the last
        // page only toasts that there is no data and leaves the 2 rows on screen.
        Stub.click(activity.findViewById(R.id.img_after));
        Stub.waitFor(() -> list.getAdapter().getCount() == 2);
        Stub.click(activity.findViewById(R.id.img_after));
        Stub.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());

        // The before button goes back to the full first page of 10.
        Stub.click(activity.findViewById(R.id.img_before));
        Stub.waitFor(() -> list.getAdapter().getCount() == 10);
    }
}
