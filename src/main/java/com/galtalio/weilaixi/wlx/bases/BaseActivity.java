/*
 * Gives every activity a translucent status bar on API 19 and up, a login flag read from SPUtil at
 * creation, and one reusable progress dialog that is closed when the activity is destroyed.
 */
package com.galtalio.weilaixi.wlx.bases;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.galtalio.weilaixi.wlx.utils.SPUtil;

/**
 * 所有页面的基类：沉浸式状态栏、加载对话框、登录标志
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isLogin;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLogin is read once per creation, so a later login change is seen only by activities
        // created afterwards.
        isLogin = SPUtil.getInstance().getBoolean("isLogin", false);
        if (isImmerse()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 是否沉浸式状态栏（标题栏需要加上状态栏的高度）
     */
    protected boolean isImmerse() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public void showDialog(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(msg);
        // Showing a dialog on a finishing activity's window can fail, so in that case the message
        // is updated but the dialog is not shown.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so its window does not outlive the activity.
        closeDialog();
        super.onDestroy();
    }
}
