/*
 * Tests the home tab inside MainActivity: banners loaded from the server, shortcut buttons with
 * and without a login, the payment-success dialog raised through EventBus, and scanning device
 * codes. start prepares the stub with Stub.start and builds MainActivity, and tearDown pauses,
 * stops and destroys it after each test, so every test calls start before using the activity.
 * opened takes the next started activity off the shadow's queue and returns its class name, or
 * null when nothing was started.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.main.MainActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.HistoryOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RechargeActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.SignActivity;
import com.galtalio.weilaixi.wlx.amodule.task.activity.MessageCenterActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.CommonEquipmentActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.EquipmentSelectActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.FindCodeActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.ModeSelectActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.RepairActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.business.DeviceDataBean;
import com.galtalio.weilaixi.wlx.newzxing.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.ArrayList;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import stubserver.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WashFragmentTest {

    /**
     * controller is kept so that tearDown can run the lifecycle down; activity is the MainActivity
     * it built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        Stub.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private String opened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theBannersComeFromTheServerATapOpensItsLinkAndAReconnectReloadsThem() {
        start();
        BGABanner banner = activity.findViewById(R.id.banner_main_stack);
        // Three banners come from Home.BANNERS; tapping item 1 starts nothing, while item 2 opens
        // MessageCenterActivity with a url ending in the page of id 2.
        Stub.waitFor(() -> banner.getItemCount() == 3);
        // the second banner has no link: the third still opens its own
        banner.setCurrentItem(1);
        Stub.click(banner.getItemImageView(1));
        assertNull(opened());
        banner.setCurrentItem(2);
        Stub.click(banner.getItemImageView(2));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/home/page?id=2"));

        Activity center = Robolectric.buildActivity(MessageCenterActivity.class, page).setup().get();
        WebView web = center.findViewById(R.id.web_view);
        // The web view loads exactly the url passed in the intent.
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // the network comes back: the home tab loads its banners again
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // The states 0 then 1 mean disconnected followed by connected; each is broadcast as a
        // connectivity change and the main looper is run so the receiver handles it before the
        // next.
        int[] states = {0, 1};
        JSONArray banners = Home.BANNERS;
        // The shared list is replaced by a reversed copy, so a reload shows banner_3.png first;
        // the finally block restores the original list for other tests.
        Home.BANNERS = new JSONArray(new ArrayList<>(banners));
        Collections.reverse(Home.BANNERS);
        // a banner that comes without a link field loads with the others
        Home.BANNERS.add(1, JSON.parseObject("{\"img\": \"banner_1.png\"}"));
        // totalList holds the tabs' fragments, with the home fragment at index 0; its imgs list
        // holds the loaded banner image addresses.
        WashFragment home = (WashFragment) activity.totalList.get(0);
        try {
            for (int connected : states) {
                shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                        connected == 1, connected == 1 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Four banners with banner_3.png first can only come from a reload after reconnecting,
            // since the data changed after the first load.
            Stub.waitFor(() -> home.imgs.get(0).endsWith("banner_3.png") && banner.getItemCount() == 4);
        } finally {
            Home.BANNERS = banners;
        }
    }

    @Test
    public void eachButtonOpensItsScreenWhenLoggedInAndTheLoginWhenNot() {
        // a session without a token: the start's token check answers U10010 and logs it out, and
        // its coupon request, answered U10010 too, opens the login (waited for, so that it comes
        // before the taps below and not on top of one of their screens)
        SPUtil.setBoolean("isLogin", true);
        start();
        Stub.waitFor(() -> !activity.isLogin && !SPUtil.getInstance().getBoolean("isLogin", true));
        Stub.waitFor(() -> LoginActivity.class.getName().equals(opened()));
        // While logged out, both the repair and the sign buttons open the login instead of their
        // own screens.
        Stub.click(activity.findViewById(R.id.btn_fix));
        assertEquals(LoginActivity.class.getName(), opened());
        Stub.click(activity.findViewById(R.id.iv_sign_btn));
        assertEquals(LoginActivity.class.getName(), opened());

        Stub.login("13800000062");
        // buttons[i] pairs with screens[i]; the look button also passes flag search, which the
        // loop checks.
        int[] buttons = {R.id.btn_order, R.id.btn_fix, R.id.btn_near, R.id.btn_usual, R.id.btn_look, R.id.btn_saoyisao, R.id.iv_sign_btn};
        Class<?>[] screens = {HistoryOrder.class, RepairActivity.class, EquipmentSelectActivity.class, CommonEquipmentActivity.class,
                FindCodeActivity.class, ScanActivity.class, SignActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Stub.click(activity.findViewById(buttons[i]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (buttons[i] == R.id.btn_look) {
                assertEquals("search", next.getStringExtra("flag"));
            }
        }
        View sell = activity.findViewById(R.id.iv_sell_pay_btn);
        // The sell button becomes visible only after a later load, hence the wait; a second tap
        // after pause and resume must still open RechargeActivity.
        Stub.waitFor(() -> sell.getVisibility() == View.VISIBLE);
        Stub.click(sell);
        assertEquals(RechargeActivity.class.getName(), opened());
        controller.pause().resume();
        Stub.click(sell);
        assertEquals(RechargeActivity.class.getName(), opened());
    }

    @Test
    public void aPaymentSuccessShowsItsDialogWhichLeadsToTheOrdersTab() {
        start();
        // The alert is read right after the post with no wait, so the dialog shows during the
        // post; its right button closes it and selects the orders tab.
        EventBus.getDefault().post(new MessageEvent(Config.SHOW_DIALOG));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("支付成功\n如有问题请拨打客服电话", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        Stub.click(alert.findViewById(R.id.alert_right));
        assertFalse(alert.isShowing());
        assertTrue(activity.findViewById(R.id.view_tab_order).isSelected());
    }

    private void scan(String code) {
        Stub.click(activity.findViewById(R.id.btn_saoyisao));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The scan result is fed back by hand with ScanActivity.RESULT_SCAN and a URL whose last
        // segment is the device number.
        shadowOf(activity).receiveResult(scan, ScanActivity.RESULT_SCAN, new Intent().putExtra("qr_scan_result", "http://wlx.example/d/" + code));
    }

    @Test
    public void aScannedFreeDeviceOpensItsModeScreenAndABusyOneShowsItsState() {
        Stub.login("13800000063");
        start();
        scan("100002");
        // A busy device only shows the busy toast, while a free one opens ModeSelectActivity
        // carrying its DeviceDataBean under all_info.
        Stub.waitFor(() -> "使用中".equals(ShadowToast.getTextOfLatestToast()));
        scan("300001");
        Stub.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mode = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModeSelectActivity.class.getName(), mode.getComponent().getClassName());
        assertEquals("300001", ((DeviceDataBean) mode.getSerializableExtra("all_info")).getDeviceNo());
    }
}
