/*
 * Lists school names from a string array resource. When one is tapped, it sends that name to the
 * server in an RSA-encrypted, Base64-encoded request. Only when the decrypted reply has code
 * C10000 does the activity set RESULT_OK with the chosen name and close. Other replies show a
 * toast, or open the login screen for U10010, and leave the list open. A progress dialog opens
 * before the request and closes in onFinished.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择学校：保存到服务器后把学校名（"school"）交回个人资料页
 */
public class SchoolActivity extends BaseActivity {

    /**
     * This activity; used as the Context for intents and cast back for the status-bar height.
     */
    private Context mContext = this;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.school_list)
    ListView schoolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        ButterKnife.bind(this);
        titleText.setText("选择学校");
        // In immersive mode the title bar grows by the status-bar height so the title stays below
        // the status bar.
        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((SchoolActivity) mContext));
            titleLay.setLayoutParams(layoutParams);
        }
        // Declared final so the click lambda can index it by the tapped position.
        final String[] schools = getResources().getStringArray(R.array.schools);
        schoolList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, schools));
        // The tapped position indexes the same array given to the adapter, so the saved name is
        // the one shown in that row.
        schoolList.setOnItemClickListener((parent, view, position, id) -> save(schools[position]));
    }

    private void save(final String school) {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> map = new HashMap<>();
            // The token goes both inside the encrypted JSON and as a plain field beside it.
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            params.put("schoolName", school);
            // The parameters are serialized to JSON, encrypted with the public key and
            // Base64-encoded into the single params field.
            map.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            showDialog("正在提交...");
            HttpUtil.post(HttpUrl.SCHOOL, System.currentTimeMillis() + "", map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // The reply is Base64-decoded and decrypted with the same public key
                        // before parsing.
                        byte[] decode = RSAUtils.decryptByPublicKey(Base64Utils.decode(s), HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decode, "UTF-8"));
                        if ("C10000".equals(httpResult.getCode())) {
                            // Returns the school name captured in save(), not anything from the
                            // reply, so the caller gets exactly the row that was tapped.
                            setResult(RESULT_OK, new Intent().putExtra("school", school));
                            finish();
                        } else if ("U10010".equals(httpResult.getCode())) {
                            // Login is opened only if the login screen is not already in front, so
                            // a second copy is not opened.
                            if (!CommonUtil.isForeground(SchoolActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请重新登录！");
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        } else {
                            ToastUtil.toastShort(httpResult.getMessage());
                        }
                    } catch (Exception e) {
                        // Decode or parse failures are only logged, and the list stays open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network errors are only logged; no toast is shown and the list stays open.
                    LogUtil.d("EX---" + throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {
                    LogUtil.d("修改学校，请求取消");
                }

                @Override
                public void onFinished() {
                    // Closes the dialog opened before the request, whichever callback came first.
                    closeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving by the back arrow sets no result, so the caller receives RESULT_CANCELED.
     */
    @OnClick(R.id.back_img)
    public void onClick(View view) {
        finish();
    }
}
