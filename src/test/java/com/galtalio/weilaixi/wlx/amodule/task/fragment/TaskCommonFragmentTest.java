/*
 * Tests the three pages of the orders tab: 0 lists running orders, 1 reserved ones and 2 unpaid
 * ones. Orders are seeded through TaskFragmentTest.order before openOrders builds MainActivity,
 * and row waits until an order id is among the list's laid-out children and returns that child.
 * Tests change machine states in Devices.DEVICES, so keepDevices copies each device map before the
 * test and tearDown writes the copies back. Stub.idle is given the delays the screens wait for,
 * and wall-clock checks show those delays do not hold up the test's thread.
 */
package com.galtalio.weilaixi.wlx.amodule.task.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.main.MainActivity;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.EquimentList;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.ModeSelectActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.ModeSelectionActivity;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.utils.UIAlertView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.iwgang.countdownview.CountdownView;
import de.greenrobot.event.EventBus;
import stubserver.Devices;
import stubserver.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab's pages: in progress, reserved and unpaid orders and what the user does with them. */
@RunWith(RobolectricTestRunner.class)
public class TaskCommonFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** the devices' states before the test, which the other tests expect */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();

    @Before
    public void keepDevices() {
        Stub.start();
        // Each device map is copied, not referenced, so changes to the live map during the test do
        // not reach the saved state.
        Devices.DEVICES.forEach((no, device) -> devices.put(no, new LinkedHashMap<>(device)));
    }

    @After
    public void tearDown() {
        // controller is the one from the last openOrders call; a test that destroys it early must
        // open the tab again before ending.
        controller.pause().stop().destroy();
        // putAll writes back the saved keys; keys added during the test stay in the live map.
        devices.forEach((no, device) -> Devices.DEVICES.get(no).putAll(device));
    }

    /** Starts the app and opens the orders tab, the last tap forgotten (Config.isLongFastClick). */
    private void openOrders() {
        // The tab tap would otherwise count as a fast repeat of an earlier tap and could be
        // ignored.
        Stub.noRecentTap();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Stub.click(activity.findViewById(R.id.view_tab_order));
    }

    private RecyclerView page(int page) {
        // Shared with TaskFragmentTest, which switches the pager and finds the page's fragment by
        // its arguments.
        return TaskFragmentTest.page(activity, page);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Only children currently laid out are read, not every adapter item, so an order scrolled
        // off screen is absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.order_Id)).getText().toString());
        }
        return ids;
    }

    private static View row(RecyclerView list, String orderId) {
        Stub.waitFor(() -> shown(list).contains(orderId));
        // shown is read again after the wait, and its index matches the child index because both
        // walk the same children in order.
        return list.getChildAt(shown(list).indexOf(orderId));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aRunningOrderRestartsItsMachineInTheFirstMinuteAndIsRefundedAfterIt() {
        Map<String, Object> user = Stub.login("13800000701");
        user.put("accountBalance", "10.00");
        // Status "1" marks a running order; 0 minutes old puts it inside its first minute, while
        // the one made 2 minutes ago is past it.
        TaskFragmentTest.order("13800000701", "7101", "1", "100001", 0);
        Map<String, Object> old = TaskFragmentTest.order("13800000701", "7102", "1", "100002", 2);
        old.put("payMoney", "3.00");
        openOrders();
        RecyclerView list = page(0);

        View fresh = row(list, "7101");
        Stub.idle(1000);
        // Within the first minute the refund button shows a seconds countdown and is disabled,
        // while restart is enabled.
        assertTrue(text(fresh, R.id.tv_back_money).matches("\\d+秒后可退款"));
        assertFalse(fresh.findViewById(R.id.ll_back_money).isEnabled());
        assertTrue(fresh.findViewById(R.id.reboot_lin).isEnabled());
        // The time is taken before the tap; if the 4 s closing delay blocked this thread, the
        // elapsed time checked below would reach 4000 ms.
        long tapped = System.currentTimeMillis();
        Stub.click(fresh.findViewById(R.id.reboot_lin));
        // Captured straight after the tap so that a later dialog cannot replace the reference.
        Dialog restarting = ShadowDialog.getLatestDialog();
        Stub.waitFor(() -> "设备重启成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("使用中", Devices.DEVICES.get("100001").get("state"));
        // the dialog closes 4 s after the answer, the screen going on meanwhile
        Stub.waitFor(() -> {
            Stub.idle(100);
            return !restarting.isShowing();
        });
        assertTrue(System.currentTimeMillis() - tapped < 4000);

        View paid = row(list, "7102");
        assertEquals("退款", text(paid, R.id.tv_back_money));
        assertTrue(paid.findViewById(R.id.ll_back_money).isEnabled());
        // The restart tap was recent, so it is forgotten before the refund tap.
        Stub.noRecentTap();
        tapped = System.currentTimeMillis();
        Stub.click(paid.findViewById(R.id.ll_back_money));
        Stub.waitFor(() -> "退款成功，金额已退回余额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(System.currentTimeMillis() - tapped < 3000);
        Stub.idle(3000);
        Stub.waitFor(() -> shown(list).equals(List.of("7101")));
        // The refund adds the order's payMoney to the balance: 10.00 plus 3.00 gives 13.00; the
        // order moves to status "3" and its machine is free again.
        assertEquals("13.00", user.get("accountBalance"));
        assertEquals("3", old.get("orderStatus"));
        assertEquals("空闲", Devices.DEVICES.get("100002").get("state"));
    }

    @Test
    public void aReservationOfTheOldModeScreenStartsItsMachineAndMovesToInProgress() {
        Stub.login("13800000702");
        Intent old = new Intent(RuntimeEnvironment.getApplication(), ModeSelectionActivity.class)
                .putExtra("deviceNo", "100001").putExtra("address", "一号宿舍楼一层洗衣房").putExtra("flag", false);
        ModeSelectionActivity reserve = Robolectric.buildActivity(ModeSelectionActivity.class, old).setup().get();
        // The reserve button is tapped only after the mode list has loaded its 4 entries.
        Stub.waitFor(() -> ((ListView) reserve.findViewById(R.id.choice_lv)).getAdapter().getCount() == 4);
        Stub.noRecentTap();
        Stub.click(reserve.findViewById(R.id.appointment_Btn));
        // A new started activity shows the reservation was made; the new order is then the last
        // one in Orders.ORDERS.
        Stub.waitFor(() -> shadowOf(reserve).peekNextStartedActivity() != null);
        Map<String, Object> reserved = Orders.ORDERS.get(Orders.ORDERS.size() - 1);
        String id = reserved.get("orderId").toString();

        openOrders();
        View row = row(page(1), id);
        assertEquals("超时剩余：", text(row, R.id.surplus));
        long left = ((CountdownView) row.findViewById(R.id.surplus_Time)).getRemainTime();
        // The reservation's countdown must be over 14 minutes (840000 ms) and at most 15 minutes
        // (900000 ms), since a little time has passed since it was made.
        assertTrue(left > 14 * 60000 && left <= 15 * 60000);

        Stub.click(row.findViewById(R.id.reboot_lin));
        Stub.waitFor(() -> "设备启动成功".equals(ShadowToast.getTextOfLatestToast()));
        // the alert comes 3 s after the answer, the screen going on meanwhile
        assertFalse(ShadowDialog.getLatestDialog() instanceof UIAlertView);
        // The alert's 3 s delay passes only through Stub.idle, after which the alert is the latest
        // dialog.
        Stub.idle(3000);
        Dialog started = ShadowDialog.getLatestDialog();
        assertEquals("机器启动成功\n请前往 进行中 页面查看", ((TextView) started.findViewById(R.id.alert_message)).getText().toString());
        assertEquals("1", reserved.get("orderStatus"));
        Stub.click(started.findViewById(R.id.alert_right));
        // Index 2 of totalList is the orders tab, as in TaskFragmentTest.page.
        TaskFragment tab = (TaskFragment) activity.totalList.get(2);
        // Confirming the alert turns the pager back to the running page.
        assertEquals(0, ((ViewPager) tab.getView().findViewById(R.id.viewpager)).getCurrentItem());
        row(page(0), id);
        RecyclerView list = page(1);
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReservationStartedJustBeforeLeavingTheAppStillStarts() {
        Stub.login("13800000706");
        // Status "7" is a reserved order, so it shows on page 1.
        Map<String, Object> reserved = TaskFragmentTest.order("13800000706", "7601", "7", "100004", 0);
        openOrders();
        View row = row(page(1), "7601");
        synchronized (Orders.ORDERS) { // the stand-in answers after the user left
            Stub.click(row.findViewById(R.id.reboot_lin));
            controller.pause().stop().destroy();
        }
        // showedToast matches any toast shown so far, not only the latest, since other toasts may
        // come after this one.
        Stub.waitFor(() -> ShadowToast.showedToast("设备启动成功"));
        assertEquals("1", reserved.get("orderStatus"));
        // Reopening the tab shows the order on the running page, so the start took effect although
        // its screen was gone.
        openOrders();
        row(page(0), "7601");
        // the answer's end found no screen, and told of no error
        assertFalse(ShadowToast.showedToast("系统错误"));
    }

    @Test
    public void aPaidDryerOrShoeWasherIsRefundableAfterItsFirstMinute() {
        Stub.login("13800000707");
        // A dryer (device type "1", work type "4") and a shoe washer (device type "3"), both just
        // paid, must each show a countdown of under 60 seconds before refund.
        Map<String, Object> dryer = TaskFragmentTest.order("13800000707", "7701", "1", "200001", 0);
        dryer.put("deviceType", "1");
        dryer.put("deviceWorkType", "4");
        Map<String, Object> shoes = TaskFragmentTest.order("13800000707", "7702", "1", "300001", 0);
        shoes.put("deviceType", "3");
        openOrders();
        RecyclerView list = page(0);
        for (String id : List.of("7701", "7702")) {
            View row = row(list, id);
            Stub.idle(1000);
            String left = text(row, R.id.tv_back_money);
            // left is passed as the assertion message, so a failure prints the text that was
            // shown.
            assertTrue(left, left.matches("\\d+秒后可退款") && Integer.parseInt(left.replace("秒后可退款", "")) < 60);
        }
    }

    @Test
    public void aLongListLoadsPageByPageAndReloadsFromTheFirstWhenARefundOpens() {
        Stub.login("13800000708");
        // 25 running orders, with ids 7801 to 7825.
        for (int i = 1; i <= 25; i++) {
            TaskFragmentTest.order("13800000708", String.valueOf(7800 + i), "1", "100004", 0);
        }
        openOrders();
        RecyclerView list = page(0);
        // The first load brings 10 rows; each pull-up below adds a page, 10 to 20 to 25.
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 10);
        for (int count : new int[]{20, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Stub.waitFor(() -> true);
            // A negative distance pulls the list's parent upward from the bottom, which asks for
            // the next page.
            Stub.pull((View) list.getParent(), -300);
            Stub.waitFor(() -> list.getAdapter().getItemCount() == count);
            // the footer closes 1.5 s after a load
            Stub.idle(1500);
        }
        // the rows on screen end their refund lock: the list starts again from its first page
        Stub.idle(60000);
        // After the 60 s, the list holds only its first page of 10 again.
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(0);
        // The order added last is found on the first page after the reload.
        row(list, "7825");
    }

    @Test
    public void anUnpaidOrderIsPaidInConfirmOrderOrCancelled() {
        Stub.login("13800000703");
        // Status "0" marks unpaid orders, listed on page 2.
        TaskFragmentTest.order("13800000703", "7301", "0", "100001", 0);
        TaskFragmentTest.order("13800000703", "7302", "0", "100002", 0);
        openOrders();
        RecyclerView list = page(2);
        View unpaid = row(list, "7301");
        assertEquals("超时时间：", text(unpaid, R.id.surplus));
        // An unpaid order counts down its timeout, which must still be over a minute for an order
        // just made.
        assertTrue(((CountdownView) unpaid.findViewById(R.id.surplus_Time)).getRemainTime() > 60000);

        Stub.click(unpaid.findViewById(R.id.start_up_lay));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrder.class.getName(), pay.getComponent().getClassName());
        // ConfirmOrder receives the whole order map in the "stringObjectMap" extra, read here by
        // its orderId.
        assertEquals("7301", ((Map<?, ?>) pay.getSerializableExtra("stringObjectMap")).get("orderId"));

        Stub.click(row(list, "7302").findViewById(R.id.cancel_order_lay));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否取消订单?", ((TextView) confirm.findViewById(R.id.alert_message)).getText().toString());
        Stub.click(confirm.findViewById(R.id.alert_right));
        Stub.waitFor(() -> shown(list).equals(List.of("7301")));
        assertFalse(confirm.isShowing());
        // Cancelling deletes the order from Orders.ORDERS rather than changing its status.
        assertTrue(Orders.ORDERS.stream().noneMatch(o -> "7302".equals(o.get("orderId"))));
    }

    @Test
    public void aDryerLeftUnpaidShowsItsModeOnTheUnpaidPage() {
        Stub.login("13800000705");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), EquimentList.class)
                .putExtra("flag", "search").putExtra("findText", "200001");
        EquimentList list = Robolectric.buildActivity(EquimentList.class, search).setup().get();
        ListView rows = list.findViewById(R.id.equipment_list);
        // Searching for one device number must give exactly one row before its button is tapped.
        Stub.waitFor(() -> rows.getAdapter().getCount() == 1);
        // The row is built by the adapter for this call rather than taken from the laid-out list.
        Stub.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Robolectric does not launch the next activity, so ModeSelectActivity is built from the
        // intent that EquimentList started.
        ModeSelectActivity mode = Robolectric.buildActivity(ModeSelectActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        GridView modes = mode.findViewById(R.id.gv_all_price);
        // Position 1 of the mode grid must be the "快速" mode, checked before it is picked.
        View fast = modes.getAdapter().getView(1, null, modes);
        assertEquals("快速", ((TextView) fast).getText().toString());
        Stub.click(fast);
        // The mode tap was just made, so it is forgotten before the reserve tap.
        Stub.noRecentTap();
        Stub.click(mode.findViewById(R.id.appointment_Btn));
        Stub.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);

        openOrders();
        // The new order is last in Orders.ORDERS; its unpaid row shows the chosen mode in
        // equipment_state.
        View row = row(page(2), Orders.ORDERS.get(Orders.ORDERS.size() - 1).get("orderId").toString());
        assertEquals("快速", text(row, R.id.equipment_state));
    }

    @Test
    public void aPaymentReloadsThePagesAndTellsOfItAndExpiredRowsLeave() {
        Map<String, Object> user = Stub.login("13800000704");
        user.put("accountBalance", "10.00");
        // This unpaid order is 3 minutes old and does not show, leaving only 7402 on the unpaid
        // page.
        TaskFragmentTest.order("13800000704", "7401", "0", "100004", 3);
        TaskFragmentTest.order("13800000704", "7402", "0", "100001", 0);
        openOrders();
        // Opening the reserved page once makes its fragment; the alert checked at the end belongs
        // to that page.
        page(1);
        RecyclerView unpaid = page(2);
        Stub.waitFor(() -> shown(unpaid).equals(List.of("7402")));
        // a reconnect's event leaves the lists as they are
        EventBus.getDefault().post(new MessageEvent(Config.NETWORK_STATE));
        // Checked at once after the post, with the list unchanged.
        assertEquals(1, unpaid.getAdapter().getItemCount());
        // an update reloads them 2 s later, the screen going on meanwhile
        long posted = System.currentTimeMillis();
        EventBus.getDefault().post(new MessageEvent(Config.UPDATE_TASK));
        // post must return well within 2 s, so the reload is scheduled rather than waited for on
        // this thread.
        assertTrue(System.currentTimeMillis() - posted < 2000);

        Stub.click(row(unpaid, "7402").findViewById(R.id.start_up_lay));
        // The payment screen is built from the intent the unpaid row started.
        ConfirmOrder confirm = Robolectric.buildActivity(ConfirmOrder.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Stub.noRecentTap();
        Stub.click(confirm.findViewById(R.id.pay_btn));
        Stub.waitFor(confirm::isFinishing);
        // The 2 s before the reload are let pass, after which the paid order leaves the unpaid
        // page.
        Stub.idle(2000);
        Stub.waitFor(() -> unpaid.getAdapter().getItemCount() == 0);
        Dialog paid = ShadowDialog.getLatestDialog();
        assertTrue(paid.isShowing());
        // the reserved page's dialog, on the activity's window (a device refuses others)
        assertEquals(activity, ((ContextThemeWrapper) paid.getContext()).getBaseContext());
        assertEquals("支付成功\n如有问题请拨打客服电话", ((TextView) paid.findViewById(R.id.alert_message)).getText().toString());
        Stub.click(paid.findViewById(R.id.alert_right));
        // The paid order now shows on the running page.
        row(page(0), "7402");
    }
}
