/*
 * Asks the user whether to open an app that has just been installed, and opens it through a
 * deeplink if they agree. onCreate reads the "apkName", "deeplink" and "appName" extras. Either
 * button finishes the activity, and the back key is ignored.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import cj.ad.ly.R;

import com.norvabex.sspsdk.component.webview.WebViewUtil;

public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    public String apkName;
    public String deeplink;

    /**
     * Overridden without calling super, so back does nothing and only the two buttons can close
     * the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qy_dialog_negative_btn) {
            finish();
        } else if (id == R.id.qy_dialog_positive_btn) {
            // The deeplink and apkName extras are passed as they are; the result is ignored and
            // the activity finishes either way.
            WebViewUtil.openByDeeplink(true, this, deeplink, apkName);
            finish();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_dialog);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // setForceDarkAllowed exists only from API 29, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 29) {
            window.getDecorView().setForceDarkAllowed(false);
        }

        Intent intent = getIntent();
        apkName = intent.getStringExtra("apkName");
        deeplink = intent.getStringExtra("deeplink");
        String appName = intent.getStringExtra("appName");
        // With an app name the message shows it in brackets; a null or empty name gets the generic
        // message.
        if (!TextUtils.isEmpty(appName)) {
            ((TextView) findViewById(R.id.qy_dialog_msg)).setText("您刚刚安装了精选应用【" + appName + "】，快来体验一下吧？");
        } else {
            ((TextView) findViewById(R.id.qy_dialog_msg)).setText("您刚刚安装了一款精选应用，快来体验一下吧？");
        }
        findViewById(R.id.qy_dialog_negative_btn).setOnClickListener(this);
        findViewById(R.id.qy_dialog_positive_btn).setOnClickListener(this);
    }
}
