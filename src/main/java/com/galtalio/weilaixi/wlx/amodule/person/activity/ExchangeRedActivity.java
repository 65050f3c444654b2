/*
 * Lets the user redeem a code typed into the screen's edit field. When the action button is
 * tapped, it builds a params map from the cached token and the trimmed code, serializes it to
 * JSON, RSA-encrypts it with the shared public key and Base64-encodes it. It then posts that
 * payload with the token also sent in plain form. The reply is Base64-decoded, RSA-decrypted with
 * the same public key and parsed into an HttpResult, whose code decides whether to show the server
 * message or open LoginActivity. A progress dialog spans the request, and the analytics agent is
 * told about resume and pause.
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
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

public class ExchangeRedActivity extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.code_xedit)
    XEditText codeXedit;
    /**
     * Holds this activity; it is cast back to ExchangeRedActivity for the status bar lookup and
     * used as the context for the login Intent.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_exchange_red);
        // Binding has to follow setContentView so the annotated views exist; initView reads
        // titleText and titleLay right after.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        titleText.setText("红包兑换");

        // In immersive mode the title bar sits under the status bar, so its height becomes status
        // bar height plus the y36 dimension, e.g. 24px plus 72px gives 96px; the float sum is
        // truncated by the int cast.
        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (DisplayUtil.getStatusBarHeight((ExchangeRedActivity) mContext) + getResources().getDimension(R.dimen.y36));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layoutParams);
        }
    }

    @OnClick({R.id.back_img, R.id.codeimg_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.codeimg_btn:
                // Trimming makes whitespace-only input count as empty, so no request and no dialog
                // happen for it.
                String code = codeXedit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.toastShort("请输入兑换码");
                    return;
                }
                try {
                    // The dialog opened here is closed in the callback's onFinished, which xUtils
                    // calls after success, error or cancellation.
                    showDialog("正在进行红包兑换。。。");
                    Map<String, Object> params = new HashMap<>();
                    Map<String, String> entity = new HashMap<>();
                    // The token goes both inside the encrypted payload and, below, as a plain
                    // entity field.
                    params.put("token", ACache.get(App.getContext()).getAsString("token"));
                    params.put("redeemCode", code);
                    // Request parameters are RSA-encrypted and Base64-encoded
                    entity.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));
                    entity.put("token", ACache.get(App.getContext()).getAsString("token"));
                    // The second argument is the current epoch time in milliseconds as a string.
                    HttpUtil.post("https://api.service-host.example/app/user/exchangeCoupon", System.currentTimeMillis() + ""
                            , entity, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        // The reply body is expected to be Base64 of RSA-encrypted
                                        // bytes, decrypted with the same public key and read as
                                        // UTF-8; any decode or parse failure drops to the catch
                                        // below and the user sees no message.
                                        String json = new String(RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY), "UTF-8");
                                        HttpResult httpResult = JsonUtil.json2HttpResult(json);
                                        if ("C10000".equals(httpResult.getCode())) {
                                            LogUtil.d("登出成功！");
                                            ToastUtil.toastLong(httpResult.getMessage());
                                        } else if ("U10010".equals(httpResult.getCode())) {
                                            // Login is opened only when LoginActivity is not
                                            // already in front, so repeated expired replies do not
                                            // stack login screens.
                                            if (!CommonUtil.isForeground(ExchangeRedActivity.this, "LoginActivity")) {
                                                ToastUtil.toastShort("token失效，请重新登录！");
                                                Intent intent = new Intent();
                                                intent.setClass(mContext, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        } else {
                                            ToastUtil.toastLong(httpResult.getMessage());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // Failures are only logged, with no toast; the dialog is still
                                    // closed by onFinished.
                                    LogUtil.d("请求出错，" + ex.getMessage());
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                    LogUtil.d("请求取消！");
                                }

                                @Override
                                public void onFinished() {
                                    LogUtil.d("请求结束！");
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
        // Paired with the onPause call below so the analytics agent can track time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
