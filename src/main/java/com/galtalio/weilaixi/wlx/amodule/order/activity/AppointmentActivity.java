/*
 * Shows the booking-success screen on the shared finish layout with a booking message. The back
 * arrow and the finish button first close every page registered in Config's activity list and then
 * this one, taking the user back past the ordering flow.
 */
package com.galtalio.weilaixi.wlx.amodule.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.consts.Config;

/**
 * 预约成功：关闭下单经过的页面
 */
public class AppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        ((TextView) findViewById(R.id.title_text)).setText("预约成功");
        ((TextView) findViewById(R.id.finish_text)).setText("预约成功\n请在15分钟内到订单的已预约页面启动设备");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before finish() so the pages registered during ordering go too, not only
                // this screen.
                Config.finishAllActivity();
                finish();
            }
        };
        findViewById(R.id.back_img).setOnClickListener(close);
        findViewById(R.id.finish_btn).setOnClickListener(close);
    }
}
