/*
 * Shows the confirmation screen after a repair report is submitted, reusing the shared finish
 * layout with its own title; the back arrow and the finish button share one listener that closes
 * only this screen.
 */
package com.galtalio.weilaixi.wlx.amodule.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;

/**
 * 报修提交成功
 */
public class FinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        ((TextView) findViewById(R.id.title_text)).setText("提交成功");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back_img).setOnClickListener(close);
        findViewById(R.id.finish_btn).setOnClickListener(close);
    }
}
