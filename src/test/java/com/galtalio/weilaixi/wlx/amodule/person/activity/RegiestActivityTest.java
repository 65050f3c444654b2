/*
 * Tests the password registration screen under Robolectric. fill types a phone, requests an SMS
 * code, waits for the send toast, copies the code that Laundry recorded for that phone into the
 * form, types both passwords and taps register. A successful run must finish the activity, save
 * the token, phone and isLogin flag through SPUtil, and store the password in Profile. A refused
 * run must leave an error on one field, keep the activity open and create no Laundry user.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegiestActivityTest {

    private RegiestActivity activity;

    @Before
    public void setUp() {
        Stub.start();
        activity = Robolectric.buildActivity(RegiestActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void fill(String phone, String password, String confirm) {
        type(R.id.phone_num, phone);
        Stub.click(activity.findViewById(R.id.getcode));
        // Laundry.SMS_CODES holds the code only after the request has been answered, so this wait
        // must come before the lookup on the next line; reading it earlier would type null.
        Stub.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.verification_code, Laundry.SMS_CODES.get(phone));
        type(R.id.password, password);
        type(R.id.confirm_password, confirm);
        Stub.click(activity.findViewById(R.id.register_button));
    }

    @Test
    public void registersWithAPassword() {
        fill("13800000061", "secret1", "secret1");
        Stub.waitFor(activity::isFinishing);
        // The saved token is a key into Laundry.TOKENS, which maps it back to the phone, so this
        // shows the stored token is one the server side issued for this user.
        assertEquals("13800000061", Laundry.TOKENS.get(SPUtil.getString("token", "")));
        assertEquals("13800000061", SPUtil.getString("phone", ""));
        assertEquals("secret1", Profile.PASSWORDS.get("13800000061"));
        assertTrue(SPUtil.getInstance().getBoolean("isLogin", false));
    }

    /** The field shows the error, and no account is made. */
    private void assertRefused(String phone, int field, int error) {
        TextView view = activity.findViewById(field);
        // getError returns null when the screen sets no error, so a missing error fails here with
        // a NullPointerException rather than an assertion message.
        assertEquals(activity.getString(error), view.getError().toString());
        assertFalse(activity.isFinishing());
        assertNull(Laundry.USERS.get(phone));
    }

    @Test
    public void passwordsThatDifferAreRefused() {
        fill("13800000062", "secret1", "secret2");
        assertRefused("13800000062", R.id.confirm_password, R.string.password_no_equal);
    }

    @Test
    public void anEmptyPasswordIsRefused() {
        fill("13800000063", "", "");
        assertRefused("13800000063", R.id.password, R.string.error_invalid_password);
    }
}
