/*
 * Changes the user's password. The form takes the old and new passwords, checks them locally, and
 * posts them with the stored token. initView sets the title and, in immersive mode, lengthens the
 * title bar by the status bar height. The JSON reply is parsed into JsonResult, where error code 0
 * closes the screen, and the server message is shown as a toast in every case.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.JsonResult;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class ModifyPassWordActivity extends BaseActivity {
    private Context mContext;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.new_password)
    XEditText newPassword;
    @BindView(R.id.old_password)
    XEditText oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_word);
        mContext = this;

        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        titleText.setText("修改密码");
        if (isImmerse()) {
            int statusBarHeight = DisplayUtil.getStatusBarHeight((ModifyPassWordActivity) mContext);
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.y36) + statusBarHeight);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.back_img, R.id.modify_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.modify_btn:
                // 获取文本，判断合理，去服务器进行修改操作
                String oldPwd = oldPassword.getText().toString().trim();
                // Both fields are trimmed, so surrounding spaces neither count toward the length
                // rule nor get sent.
                String newPwd = newPassword.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.toastShort("请输入原密码");
                    return;
                }
                // The old password only has to be non-empty, but the new one must also pass
                // isPasswordValid, which allows 6 to 16 characters after trimming.
                if (TextUtils.isEmpty(newPwd) || !isPasswordValid(newPwd)) {
                    ToastUtil.toastShort("请输入6-16位密码");
                    return;
                }
                final Map<String, String> params = new HashMap<>();
                SPUtil spUtil = SPUtil.getInstance();
                // The token comes from SPUtil, which supplies a default when none is stored, and
                // the old and new passwords go into the same map beside it.
                params.put("token", spUtil.getString("token", "token"));
                params.put("oldPwd", oldPwd);
                params.put("newPwd", newPwd);
                showDialog("正在提交...");
                HttpUtil.post("https://api.app-backend.example:8081/sbglapp/api/updatePwd", params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JsonResult jr = JsonUtil.json2bean(s);
                        // Only error code 0 finishes the activity. The toast after it runs for
                        // every parsed reply, so success and failure both show the server's
                        // message.
                        if (jr.getErrorCode() == 0) {
                            finish();
                        }
                        ToastUtil.toastShort(jr.getErrorMsg());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                        // This is the only callback here that closes the progress dialog opened
                        // before the post.
                        closeDialog();
                    }
                });
                break;
        }
    }

    //判断密码的合法性
    private boolean isPasswordValid(String password) {
        // Both bounds are exclusive: length 5 fails, 6 and 16 pass, and 17 fails.
        return password.length() > 5 && password.length() < 17;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session timing starts here and is paired with MobclickAgent.onPause in
        // onPause.
        MobclickAgent.onResume(this); //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
