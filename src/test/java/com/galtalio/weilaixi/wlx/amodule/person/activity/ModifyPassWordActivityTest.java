/*
 * Tests the change-password screen against the stubserver Laundry and Profile records. setUp
 * creates the user if absent, sets the stored password to secret1, and puts a fresh server token
 * in SPUtil instead of logging in through Stub. The modify helper fills both fields and presses
 * the button. Each test then reads Profile.PASSWORDS to see whether the server copy changed.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Laundry;
import stubserver.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ModifyPassWordActivityTest {

    private ModifyPassWordActivity activity;

    @Before
    public void setUp() {
        Stub.start();
        Laundry.USERS.computeIfAbsent("13800000051", Laundry::newUser);
        Profile.PASSWORDS.put("13800000051", "secret1");
        // A token that Laundry issued for this phone is the only login state set up here.
        SPUtil.getInstance().setString("token", Laundry.newToken("13800000051"));
        activity = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
    }

    private void modify(String oldPwd, String newPwd) {
        ((TextView) activity.findViewById(R.id.old_password)).setText(oldPwd);
        ((TextView) activity.findViewById(R.id.new_password)).setText(newPwd);
        Stub.click(activity.findViewById(R.id.modify_btn));
    }

    @Test
    public void changesThePassword() {
        modify("secret1", "secret22");
        Stub.waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("secret22", Profile.PASSWORDS.get("13800000051"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() {
        modify("wrong11", "secret22");
        // A wrong old password is refused by the server, whose message is shown while the screen
        // stays open.
        Stub.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("secret1", Profile.PASSWORDS.get("13800000051"));
    }

    @Test
    public void aNewPasswordOutsideSixToSixteenIsRefused() {
        // The accepted length is 6 to 16 characters, so 5 and 17 are the first lengths just
        // outside it. Both toasts are read at once with no wait, and secret1 stays in place.
        modify("secret1", "12345");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        modify("secret1", "12345678901234567");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", Profile.PASSWORDS.get("13800000051"));
    }
}
