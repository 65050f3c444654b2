/*
 * Lets the user edit one profile field, the full name or the nickname, chosen by the boolean
 * "flag" extra, and saves it on the server. onCreate binds the views, and initView sets the title
 * and hint. Tapping save builds a JSON body holding the stored token and the new name,
 * RSA-encrypts it with the public key, Base64-encodes it and posts it. The reply is Base64-decoded
 * and decrypted with the same key before parsing. On success the name sent back by the server is
 * cached in ACache and handed to the caller with RESULT_OK.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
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
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.http.bean.business.LoginBean;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户昵称或姓名
 */
public class ModifyName extends BaseActivity {

    private Context mContext;
    /**
     * True selects full name and false selects nickname. It is read once in initView, and the
     * async callback reads it again to choose which field to cache and return.
     */
    private boolean flag;// 判断是修改姓名还是修改昵称
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.right_textbtn)
    TextView rightTextbtn;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.name_xedit)
    XEditText nameXedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        mContext = this;

        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleText.setText("修改昵称");
        // A missing extra yields false, so the screen defaults to nickname and only switches title
        // and hint for full name.
        flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            titleText.setText("修改姓名");
            nameXedit.setHint("请输入您的姓名");
        }
        rightTextbtn.setText("保存");

        if (isImmerse()) {
            int statusBarHeight = DisplayUtil.getStatusBarHeight((ModifyName) mContext);
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            // In immersive mode the title bar height becomes the y36 dimension plus the status bar
            // height, so its content sits below the status bar. For example, if y36 resolves to
            // 108px and the status bar is 72px, the bar is 180px tall.
            layoutParams.height = (int) (getResources().getDimension(R.dimen.y36) + statusBarHeight);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.back_img, R.id.right_textbtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_textbtn:
                // Trimming first means whitespace-only input counts as empty and is rejected
                // before any request is made.
                String name = nameXedit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.toastShort("请输入修改内容");
                    return;
                }
                // map is the plaintext payload that gets encrypted. params is the form body
                // actually sent: it holds that encrypted blob under "params" plus a second,
                // unencrypted token.
                final Map<String, String> map = new HashMap<>();
                Map<String, String> params = new HashMap<>();
                try {
                    // 先将token和修改内容转化为json字符串，用公钥加密后再进行base64编码
                    SPUtil spUtil = SPUtil.getInstance();
                    map.put("token", spUtil.getString("token", "token"));
                    if (flag) {
                        map.put("fullName", name);
                    } else {
                        map.put("nickName", name);
                    }
                    String jsonMap = JSON.toJSONString(map);
                    byte[] srcData = jsonMap.getBytes();
                    // The same HttpUrl.PUBLIC_KEY also decrypts the response in onSuccess, so both
                    // directions depend on it.
                    byte[] publicEncode = RSAUtils.encryptByPublicKey(srcData, HttpUrl.PUBLIC_KEY);
                    String encodedParams = Base64Utils.encode(publicEncode);
                    params.put("params", encodedParams);
                    // This unencrypted token is read from ACache, while the encrypted one came
                    // from SPUtil, and these are separate stores.
                    String token = ACache.get(App.getContext()).getAsString("token");
                    params.put("token", token);
                    // The dialog opened here is closed in onFinished, which runs once the request
                    // ends, whatever the outcome.
                    showDialog("正在提交...");
                    HttpUtil.post("https://api.app-backend.example/app/user/updateUser", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                // Decoding mirrors the request: Base64 decode, RSA decrypt with
                                // the public key, read as UTF-8, then parse into HttpResult. Any
                                // exception in this chain is caught below and printed, and the
                                // screen stays open.
                                byte[] bytes = Base64Utils.decode(s);
                                byte[] decryData = RSAUtils.decryptByPublicKey(bytes, HttpUrl.PUBLIC_KEY);
                                String newStr = new String(decryData, "UTF-8");
                                HttpResult httpResult = JsonUtil.json2HttpResult(newStr);
                                if ("C10000".equals(httpResult.getCode())) {// 请求成功
                                    LogUtil.d("获取的数据内容：" + httpResult.getData());
                                    // The value that is cached and returned under the "name" extra
                                    // comes from the server's LoginBean, not from the typed text.
                                    LoginBean loginBean = JsonUtil.json2bean(httpResult.getData(), LoginBean.class);
                                    if (flag) {
                                        ACache.get(App.getContext()).put("fullName", loginBean.getFullName());
                                    } else {
                                        ACache.get(App.getContext()).put("nickName", loginBean.getNickName());
                                    }
                                    ToastUtil.toastShort(httpResult.getMessage());
                                    setResult(RESULT_OK, new Intent().putExtra("name", flag ? loginBean.getFullName() : loginBean.getNickName()));
                                    finish();
                                } else if ("U10010".equals(httpResult.getCode())) {
                                    // token 失效，需要重新登录
                                    boolean isFG = CommonUtil.isForeground(ModifyName.this, "LoginActivity");
                                    // Login is started only when LoginActivity is not already in
                                    // the foreground, so repeated expired-token replies do not
                                    // open it again.
                                    if (!isFG) {
                                        ToastUtil.toastShort("token失效，请重新登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any other code shows the server message and leaves the
                                    // screen open for another try.
                                    ToastUtil.toastShort(httpResult.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            LogUtil.d("EX---" + throwable.getMessage());
                        }

                        @Override
                        public void onCancelled(CancelledException e) {
                            LogUtil.d("修改姓名，请求取消");
                        }

                        @Override
                        public void onFinished() {
                            LogUtil.d("修改姓名，请求完成");
                            closeDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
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
