/*
 * Tests the invitation registration screen. askCode types a phone, taps getcode and waits for the
 * send toast, after which Laundry.SMS_CODES holds the code that the test types back. On success
 * the activity finishes, the new Laundry user records its inviter under invitedBy, and ACache
 * holds the token and a default school name. An unknown invitation code or an empty verification
 * code leaves the activity open.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    @Before
    public void setUp() {
        Stub.start();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void askCode(String phone) {
        type(R.id.phone_num, phone);
        Stub.click(activity.findViewById(R.id.getcode));
        // This screen's toast wording differs from the one RegiestActivityTest waits for, so each
        // helper must match its own screen exactly or the wait never ends.
        Stub.waitFor(() -> "验证码已经发送！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersWithAnInvitationAndIsLoggedIn() {
        // computeIfAbsent creates the inviter only when it is missing, so the test still passes if
        // an earlier test already made that user.
        Laundry.USERS.computeIfAbsent("13900000009", Laundry::newUser);
        askCode("13800000011");
        type(R.id.verification_code, Laundry.SMS_CODES.get("13800000011"));
        type(R.id.invite_code, "13900000009");
        Stub.click(activity.findViewById(R.id.register_button));
        Stub.waitFor(activity::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", Laundry.USERS.get("13800000011").get("invitedBy"));
        ACache cache = ACache.get(App.getContext());
        // Unlike RegiestActivity, this screen keeps its session in ACache rather than SPUtil; the
        // cached token must map back to the new phone in Laundry.TOKENS.
        assertEquals("13800000011", Laundry.TOKENS.get(cache.getAsString("token")));
        assertEquals("未填写", cache.getAsString("schoolName"));
    }

    @Test
    public void anUnknownInvitationCodeIsRefused() {
        askCode("13800000012");
        type(R.id.verification_code, Laundry.SMS_CODES.get("13800000012"));
        type(R.id.invite_code, "10000000000");
        Stub.click(activity.findViewById(R.id.register_button));
        // The refusal comes in the server's answer, so the test waits for its toast instead of
        // asserting right after the click.
        Stub.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(Laundry.USERS.get("13800000012"));
    }

    @Test
    public void anEmptyCodeAsksForIt() {
        type(R.id.phone_num, "13800000013");
        Stub.click(activity.findViewById(R.id.register_button));
        // No wait is needed here: the empty-code check runs during the click itself, before any
        // request is sent, so its toast is already the latest one.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
