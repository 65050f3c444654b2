/*
 * Tests the coupon screens against the stubserver Wallet records. It covers the coupon list with
 * its refresh, help and redeem buttons, and the list in pick mode, which returns the tapped coupon
 * to its caller. It also covers the redeem screen's checks on the code entered. Each test logs in
 * its own user through Stub and seeds coupons with Wallet.addCoupon before building the screen.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.app.Activity;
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

import java.util.List;
import java.util.Map;

import stubserver.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedActivityTest {

    @Test
    public void listsTheCouponsAndOpensRedeemAndHelp() {
        Map<String, Object> user = Stub.login("13900000301");
        Wallet.addCoupon(user, 5);
        RedActivity red = Robolectric.buildActivity(RedActivity.class).setup().get();
        ListView list = red.findViewById(R.id.red_list);
        Stub.waitFor(() -> list.getAdapter().getCount() == 1);
        TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.red_amount);
        // A coupon of 5 is shown with a ¥ sign and no decimals.
        assertEquals("¥5", amount.getText().toString());

        // The second coupon is added on the server after the list has loaded, so it appears once
        // the pull-down refresh reloads the list.
        Wallet.addCoupon(user, 10);
        Stub.pull(red.findViewById(R.id.refreshLayout), 300);
        Stub.waitFor(() -> list.getAdapter().getCount() == 2);

        Stub.click(red.findViewById(R.id.right_imgbtn));
        Intent help = shadowOf(red).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Looking the flag up with a default of true makes this check fail unless the help intent
        // carries the flag set to false.
        assertFalse(help.getBooleanExtra("flag", true));

        Stub.click(red.findViewById(R.id.radio_btn));
        assertEquals(ExchangeRedActivity.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inPickModeATappedCouponIsAnswered() {
        Wallet.addCoupon(Stub.login("13900000303"), 8);
        // Starting with flag true puts the list in pick mode, where a tap answers RESULT_OK with
        // the coupon's amount and id and finishes the screen.
        RedActivity red = Robolectric.buildActivity(RedActivity.class, new Intent().putExtra("flag", true)).setup().get();
        ListView list = red.findViewById(R.id.red_list);
        Stub.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(red).getResultCode());
        assertEquals("8", shadowOf(red).getResultIntent().getStringExtra("amount"));
        // The answered couponId is compared with the id field of the adapter's row map, so the
        // answer refers to the coupon that row shows.
        assertEquals(((Map<?, ?>) list.getAdapter().getItem(0)).get("id"), shadowOf(red).getResultIntent().getStringExtra("couponId"));
        assertTrue(red.isFinishing());
    }

    @Test
    public void redeemsAKnownCodeOnly() {
        Map<String, Object> user = Stub.login("13900000302");
        ExchangeRedActivity exchange = Robolectric.buildActivity(ExchangeRedActivity.class).setup().get();
        TextView code = exchange.findViewById(R.id.code_xedit);
        // An empty code is refused on the screen itself, so its toast is read with no wait.
        Stub.click(exchange.findViewById(R.id.codeimg_btn));
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCHCODE");
        Stub.click(exchange.findViewById(R.id.codeimg_btn));
        // An unknown code reaches the server, and the server's not-found message is shown.
        Stub.waitFor(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("WASH10");
        Stub.click(exchange.findViewById(R.id.codeimg_btn));
        // WASH10 is a code the server knows; redeeming it adds one coupon of 10 to the user's
        // list.
        Stub.waitFor(() -> "兑换成功，获得10元红包".equals(ShadowToast.getTextOfLatestToast()));
        List<?> coupons = (List<?>) user.get("coupons");
        assertEquals(1, coupons.size());

        // Pressing again with the same code is refused as already used, and no second coupon is
        // added.
        Stub.click(exchange.findViewById(R.id.codeimg_btn));
        Stub.waitFor(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, coupons.size());
    }
}
