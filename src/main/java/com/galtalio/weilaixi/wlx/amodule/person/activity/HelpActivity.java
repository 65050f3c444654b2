/*
 * Shows one of two fixed texts from string resources, chosen by the flag extra. When the extra is
 * absent it shows the help center. The title bar is adjusted for immersive mode.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

/**
 * 帮助页：flag为true是帮助中心，false是红包使用说明
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // A missing flag defaults to true, so callers need to pass it only to get the red-packet
        // text.
        boolean flag = getIntent().getBooleanExtra("flag", true);
        ((TextView) findViewById(R.id.title_text)).setText(flag ? "帮助中心" : "红包说明");
        ((TextView) findViewById(R.id.help_text)).setText(flag ? R.string.help_text : R.string.red_help_text);
        // Adds the status-bar height to the title bar so the bar is not hidden under the status
        // bar in immersive mode.
        if (isImmerse()) {
            View titleLay = findViewById(R.id.title_lay);
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight(this));
            titleLay.setLayoutParams(lp);
        }
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
    }
}
