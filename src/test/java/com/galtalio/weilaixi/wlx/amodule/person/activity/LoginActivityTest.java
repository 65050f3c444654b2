/*
 * Tests login by SMS code on LoginActivity against the stubserver Laundry records. setUp starts
 * Stub without logging anyone in and builds a fresh activity for each test. askCode drives the
 * get-code button and reads back the code the server stored for that phone, which the tests then
 * type in right or wrong. The checks cover what a successful login writes to ACache and SPUtil,
 * the server's wrong-code message, the local eleven-digit phone check, and the register link.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Intent;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.utils.SPUtil;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        Stub.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the code-sent toast before reading SMS_CODES, because the code is only there once
     * the server has answered the request.
     */
    private String askCode(String phone) {
        type(R.id.phone_num, phone);
        Stub.click(activity.findViewById(R.id.tv_get_code));
        Stub.waitFor(() -> "验证码已经发送！".equals(ShadowToast.getTextOfLatestToast()));
        return Laundry.SMS_CODES.get(phone);
    }

    @Test
    public void logsInWithTheCodeTheServerSent() {
        String code = askCode("13800000001");
        TextView getCode = activity.findViewById(R.id.tv_get_code);
        // After sending, the button shows a countdown ending in " s" and cannot be pressed again.
        assertTrue(getCode.getText().toString().endsWith(" s"));
        assertFalse(getCode.isClickable());

        type(R.id.verification_code, code);
        Stub.click(activity.findViewById(R.id.sign_in_button));
        Stub.waitFor(activity::isFinishing);

        ACache cache = ACache.get(App.getContext());
        // The cached token must be one the server issued for this phone, and SPUtil must hold the
        // same token.
        assertEquals("13800000001", Laundry.TOKENS.get(cache.getAsString("token")));
        assertEquals("13800000001", cache.getAsString("phone"));
        assertEquals(cache.getAsString("token"), SPUtil.getString("token", null));
        // A new user gets the placeholder nickname meaning "not filled in" and a balance of 0.00.
        assertEquals("未填写", cache.getAsString("nickName"));
        assertEquals("0.00", cache.getAsString("accountBalance"));
        assertTrue(SPUtil.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        String code = askCode("13800000002");
        // Picks a code that cannot equal the real one: if the server sent 000000 the test types
        // 111111, and otherwise it types 000000.
        type(R.id.verification_code, code.equals("000000") ? "111111" : "000000");
        Stub.click(activity.findViewById(R.id.sign_in_button));
        Stub.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open and leaves no token in the cache.
        assertFalse(activity.isFinishing());
        assertNull(ACache.get(App.getContext()).getAsString("token"));
    }

    @Test
    public void aPhoneThatIsNotElevenDigitsSendsNothing() {
        // Seven digits fail the eleven-digit check at once, so the toast is read without waiting
        // and no code is stored for the number.
        type(R.id.phone_num, "1380000");
        Stub.click(activity.findViewById(R.id.tv_get_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(Laundry.SMS_CODES.get("1380000"));

        // Signing in with the same short number puts an error on the phone field using the string
        // resource error_invalid_email, and the screen stays open.
        Stub.click(activity.findViewById(R.id.sign_in_button));
        TextView phone = activity.findViewById(R.id.phone_num);
        assertEquals(activity.getString(R.string.error_invalid_email), phone.getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theRegisterLinkOpensRegistering() {
        // Registering starts RegisterActivity and also finishes the login screen.
        Stub.click(activity.findViewById(R.id.register));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
