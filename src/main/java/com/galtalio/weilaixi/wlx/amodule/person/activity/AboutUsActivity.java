/*
 * Shows the about page with the app's version name; ButterKnife binds the title and version views
 * before they are used.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.version_text)
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because the bound fields are looked up in the inflated
        // layout and stay null before this.
        ButterKnife.bind(this);
        titleText.setText("关于我们");
        // In immersive mode the title bar height becomes the y36 dimension plus the status-bar
        // height, so its content sits below the status bar.
        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight(this));
            titleLay.setLayoutParams(layoutParams);
        }
        // The version name comes from CommonUtil at runtime, so nothing here changes when the
        // version changes.
        versionText.setText("版本 " + CommonUtil.getAppVersionName());
    }

    @OnClick(R.id.back_img)
    public void onClick(View view) {
        finish();
    }
}
