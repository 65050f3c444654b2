/*
 * A dialog that shows an amount followed by 元 and passes its close and use taps to a listener set
 * with setClicklistener. The views are wired in onCreate, which runs when the dialog is first
 * shown. The listener therefore has to be set before either button can be tapped.
 */
package com.galtalio.weilaixi.wlx.amodule.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

/**
 * 优惠券弹窗：显示红包金额，关闭或者去使用
 */
public class CouponDialog extends Dialog {

    public interface CouponClickListenerInterface {
        void colseDialog();

        void useCouppn();
    }

    /**
     * Shown as given, with only the suffix added; for example, "5" appears as 5元.
     */
    private final String amount;
    private CouponClickListenerInterface clickListenerInterface;

    public CouponDialog(Context context, String amount) {
        super(context);
        this.amount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        ((TextView) findViewById(R.id.tv_coupon_amount)).setText(amount + "元");
        findViewById(R.id.tv_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither tap dismisses the dialog by itself; closing it is left to the listener.
                clickListenerInterface.colseDialog();
            }
        });
        findViewById(R.id.btn_coupon_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.useCouppn();
            }
        });
    }

    public void setClicklistener(CouponClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
