/*
 * Tests the "me" tab of MainActivity, logged in and logged out. Each test seeds its data first (a
 * user from Stub.login, balances, coupons, messages, an ACache nickname) and only then calls
 * openMe, which starts Stub, builds MainActivity and taps the person tab. tap clicks a view and
 * returns the next intent started from the activity, or null when none was started, so one loop
 * can check where each row leads. tearDown pauses, stops and destroys the controller that openMe
 * stored, so each test must call openMe.
 */
package com.galtalio.weilaixi.wlx.amodule.person.fragment;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.main.MainActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.AboutUsActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.BillDetailsActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HelpActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HistoryOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.IntegralAcitvity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.InviteActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.MessageActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.PersonalData;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RedActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.SignActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Devices;
import stubserver.Laundry;
import stubserver.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void openMe() {
        Stub.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Stub.click(activity.findViewById(R.id.view_tab_person));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        Stub.click(activity.findViewById(id));
        // getNextStartedActivity removes the intent it returns, so each call sees only what the
        // latest tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedInItShowsTheUsersFiguresAndEachRowOpensItsScreen() {
        Map<String, Object> user = Stub.login("13800000064");
        // Figures are stored as strings; the fragment adds the units, so "12.5" is shown as
        // "12.5元" and "300" as "300分".
        user.put("accountBalance", "12.5");
        user.put("integrals", "300");
        // One coupon makes red_count read "1个".
        Wallet.addCoupon(user, 5);
        Map<String, Object> message = new HashMap<>();
        message.put("userId", "13800000064");
        // An unread message for this user makes iv_msg show icon_message_has, checked below.
        message.put("isRead", "0");
        Devices.MESSAGES.add(message);
        ACache.get(App.getContext()).put("nickName", "小明");
        openMe();
        // The figures come from a request, so the test waits for the points; the other figures are
        // then read without waiting.
        Stub.waitFor(() -> "300分".equals(text(R.id.integral_count)));
        assertEquals("12.5元", text(R.id.money_count));
        assertEquals("1个", text(R.id.red_count));
        assertEquals("小明", text(R.id.person_name_text));
        assertEquals("13800000064", text(R.id.person_phone_text));
        assertEquals(R.drawable.icon_message_has, shadowOf(((ImageView) activity.findViewById(R.id.iv_msg)).getDrawable()).getCreatedFromResId());

        // rows and screens are parallel arrays of 13 entries each: tapping rows[i] must start
        // screens[i], so a new row needs its screen at the same index.
        int[] rows = {R.id.red_lay, R.id.rl_my_red_lay, R.id.integral_lay, R.id.invite_lay, R.id.aboutus_lay, R.id.help_center,
                R.id.billingdetails_lay, R.id.iv_msg, R.id.message_lay, R.id.repairrecord_lay, R.id.iv_sign, R.id.history_lay, R.id.person_head_img};
        Class<?>[] screens = {RedActivity.class, RedActivity.class, IntegralAcitvity.class, InviteActivity.class, AboutUsActivity.class,
                HelpActivity.class, BillDetailsActivity.class, MessageActivity.class, MessageActivity.class, MessageActivity.class,
                SignActivity.class, HistoryOrder.class, PersonalData.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = tap(rows[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // repairrecord_lay opens MessageActivity like the two message rows and is told apart
            // only by its flag extra; the default of true makes a missing extra fail.
            if (rows[i] == R.id.repairrecord_lay) {
                assertFalse(next.getBooleanExtra("flag", true));
            }
        }
        // The balance row starts no activity, so tap returns null.
        assertNull(tap(R.id.rl_my_money_lay));
        tap(R.id.qiandao_lay);
        // qiandao_lay also starts nothing; it only shows a toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutItShowsNoUserAndZerosAndRowsOpenTheLogin() {
        // No Stub.login here, so the tab shows its logged-out texts and zero figures.
        openMe();
        assertEquals("未登录", text(R.id.person_name_text));
        assertEquals("0元", text(R.id.money_count));
        assertEquals("0分", text(R.id.integral_count));
        assertEquals("0个", text(R.id.red_count));
        assertEquals("0条未读", text(R.id.message_count));
        assertEquals(LoginActivity.class.getName(), tap(R.id.red_lay).getComponent().getClassName());
        // While logged out, the logout button opens the login screen instead of asking for
        // confirmation.
        assertEquals(LoginActivity.class.getName(), tap(R.id.loginout_btn).getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSession() {
        Stub.login("13800000065");
        openMe();
        // The token is read before logging out so the test can check afterwards that
        // Laundry.TOKENS dropped it.
        String token = ACache.get(App.getContext()).getAsString("token");
        ACache.get(App.getContext()).put("headPath", "http://oss.laundry-app.example/head.png");
        Stub.click(activity.findViewById(R.id.loginout_btn));
        // Logging out needs the confirm dialog's alert_right button; the session is cleared only
        // after that.
        Stub.click(ShadowDialog.getLatestDialog().findViewById(R.id.alert_right));
        Stub.waitFor(() -> "未登录".equals(text(R.id.person_name_text)));
        // ACache returns null for a removed key, so both the token and the head path must be gone.
        assertNull(ACache.get(App.getContext()).getAsString("token"));
        assertNull(ACache.get(App.getContext()).getAsString("headPath"));
        assertFalse(SPUtil.getInstance().getBoolean("isLogin", true));
        assertNull(Laundry.TOKENS.get(token));
        assertEquals("0元", text(R.id.money_count));
    }
}
