/*
 * Tests recharging against the stubserver Laundry and Payments records, with WeChat marked
 * installed. The open helper logs a user in, waits for the four price tiers and the promotion bar,
 * and lays out the RecyclerView so its rows exist. It then picks a tier and a payment row and
 * presses pay. payByWeChat follows the request out to WeChat and back into WXPayEntryActivity. The
 * tests check the toasts, which screens finish, Config's make-up flag and the server balance; the
 * last test checks a tier row's picture when the row is bound again.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.Stub;
import com.galtalio.weilaixi.wlx.amodule.person.ItemModel;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.RecycleAdp;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.wxapi.WXEntryActivityTest;
import com.galtalio.weilaixi.wlx.wxapi.WXPayEntryActivity;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import stubserver.Laundry;
import stubserver.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private RechargeActivity open(String phone, int tier, int payRow) {
        Stub.login(phone);
        WXEntryActivityTest.installWeChat();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView tiers = activity.findViewById(R.id.myRecycleView);
        Stub.waitFor(() -> tiers.getAdapter().getItemCount() == 4 && activity.findViewById(R.id.tv_sell_info_bar).isShown());
        assertEquals("充值100元只需88元", ((TextView) activity.findViewById(R.id.tv_sell_info_bar)).getText().toString());
        // A RecyclerView has no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        tiers.measure(0, 0);
        tiers.layout(0, 0, 480, 800);
        Stub.click(tiers.findViewHolderForAdapterPosition(tier).itemView);
        ListView pay = activity.findViewById(R.id.choice_lv);
        // Row 0 of the payment list is WeChat and row 1 is Alipay, as the test names show.
        pay.performItemClick(null, payRow, payRow);
        Stub.click(activity.findViewById(R.id.pay_btn));
        return activity;
    }

    @Test
    public void alipayAnswersUnpaidAndMakeUpModeEnds() {
        // With make-up mode on, an unpaid Alipay answer must close the screen, show both the
        // failed-payment and failed-make-up toasts, and clear the flag.
        Config.isSupplementarySignature = true;
        RechargeActivity activity = open("13900000321", 1, 1);
        Stub.waitFor(activity::isFinishing);
        assertEquals("补签失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertFalse(Config.isSupplementarySignature);
    }

    /** The payment request that went to WeChat, answered by its stand-in (unpaid). */
    private Intent payByWeChat(RechargeActivity activity) {
        Stub.waitFor(() -> Config.ACTIVITY_LIST.contains(activity));
        // The first started intent must target WeChat's package. answerPay then produces WeChat's
        // answer, which starts WXPayEntryActivity, and that intent is returned for the caller to
        // build.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        WeChatApp.answerPay(App.getContext(), request);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    @Test
    public void weChatAnswersUnpaid() {
        RechargeActivity activity = open("13900000322", 0, 0);
        // Built from the unpaid answer, the entry screen toasts the failure and finishes at once.
        // The recharge screen stays open and the balance stays 0.00.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, payByWeChat(activity)).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertFalse(activity.isFinishing());
        assertEquals("0.00", Laundry.USERS.get("13900000322").get("accountBalance"));
    }

    @Test
    public void aPaidMakeUpRechargeGrowsTheBalanceAndSignsTheDay() {
        Config.isSupplementarySignature = true;
        // The make-up date set here is the day the paid recharge must add to the user's signDays.
        Config.supplementarySignaturePositionDate = "2024-05-14";
        RechargeActivity activity = open("13900000323", 1, 0);
        Intent answer = payByWeChat(activity);
        // test code alone plays a paid WeChat: its server tells the backend, its app answers OK
        PayResp resp = new PayResp(answer.getExtras());
        Payments.paid(resp.prepayId);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The OK code is written into a fresh bundle and merged into the answer intent, replacing
        // the unpaid code the intent carried under the same keys.
        Bundle paid = new Bundle();
        resp.toBundle(paid);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer.putExtras(paid)).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(Config.isSupplementarySignature);
        Map<String, Object> user = Laundry.USERS.get("13900000323");
        // Tier 1 paid from a zero balance leaves 30.00, and the make-up day is now a signed day.
        assertEquals("30.00", user.get("accountBalance"));
        assertTrue(((Set<?>) user.get("signDays")).contains("2024-05-14"));
    }

    @Test
    public void aTierWithoutAPictureShowsNoneWhereItsRowShowedOne() {
        Stub.login("13900000324");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView tiers = activity.findViewById(R.id.myRecycleView);
        Stub.waitFor(() -> tiers.getAdapter().getItemCount() == 4);
        // Binds the same single tier twice: first with a picture, where the image must be VISIBLE,
        // then with an empty picture, where it must be GONE.
        for (String picture : new String[]{"https://api.shop.example/tier.png", ""}) {
            ((RecycleAdp) tiers.getAdapter()).replaceAll(new ArrayList<>(Collections.singletonList(new ItemModel(1001, "10元", "售价：10", picture))));
            tiers.measure(0, 0);
            tiers.layout(0, 0, 480, 800);
            View image = tiers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aff);
            assertEquals(picture.isEmpty() ? View.GONE : View.VISIBLE, image.getVisibility());
        }
    }
}
