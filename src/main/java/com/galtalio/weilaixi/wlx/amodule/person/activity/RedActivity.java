/*
 * Shows the user's red-packet coupons in a pull-to-refresh list. When the screen is opened with a
 * chosen coupon expected, it hands the choice back to the caller. The list is fetched again on
 * every resume with a loading dialog, and on pull-to-refresh without one. Each request puts the
 * cached token into JSON, RSA-encrypts it with the public key, Base64-encodes it into "params" and
 * posts it; the reply is decoded the same way in reverse. The `coupons` field and
 * `Config.COUPONLIST` are both filled from the same reply, so a tapped row index points at the
 * same entry in each.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.RedAdp;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.FreeRadioGroup;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包列表
 */
public class RedActivity extends BaseActivity  {
    /**
     * Sits inside the floating `group`; a tap opens ExchangeRedActivity, and coming back triggers
     * onResume, which reloads the list.
     */
    @BindView(R.id.radio_btn)
    RadioButton radioBtn;
    @BindView(R.id.group)
    FreeRadioGroup group;
    @BindView(R.id.right_imgbtn)
    ImageView rightImgbtn;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.red_list)
    ListView redList;
    @BindView(R.id.btn_dont_use_lucky)
    Button btnDontUseLucky;

    /**
     * Holds this activity itself, so the cast to RedActivity in initView always succeeds.
     */
    private Context mContext = this;
    /**
     * Built in initData over the empty `list`; rows shown later come from `reloadListView` with
     * `coupons`, not from `list`.
     */
    private RedAdp adp;
    private List<Map<String,Object>> list = new ArrayList<>();
    /**
     * Stays null until the first successful load, so row taps before that do nothing.
     */
    List<Map<String, Object>> coupons = null;
    /**
     * Read from the "flag" intent extra in initView; when false, tapping a row has no effect.
     */
    private boolean flag = false;  //是否是优惠券回传数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red);
        // Binding must come before initView and initData, because both read the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so the list always shows fresh data after
        // returning from another screen.
        load(true);
        MobclickAgent.onResume(this);
    }

    private void initView() {
        flag = getIntent().getBooleanExtra("flag",false);
        titleText.setText("红包");
        rightImgbtn.setImageResource(R.drawable.icon_instructions);
        //判断是否开启沉浸式
        if (isImmerse()) {
            ViewGroup.LayoutParams ps = titleLay.getLayoutParams();
            // Adds the status-bar height to the y36 dimension so the title bar extends under the
            // translucent status bar and its content stays below it.
            ps.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((RedActivity) mContext));
            ps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(ps);
        }
        //设置兑换按钮的位置
        RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) group.getLayoutParams();
        // Sets left = screen width − x90 and top = screen height − y130, which puts the exchange
        // button near the bottom-right corner; e.g. on a 1080-px-wide screen with x90 at 200 px,
        // the left margin is 880.
        margin.setMargins(DisplayUtil.getScreenWidth(mContext) - (int) getResources().getDimension(R.dimen.x90),
                DisplayUtil.getScreenHeight(mContext) - (int) getResources().getDimension(R.dimen.y130), 0, 0);
        group.setLayoutParams(margin);

        radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ExchangeRedActivity.class);
                startActivity(intent);
            }
        });

    }
    
    private void initData() {
        adp = new RedAdp(mContext, list);
        redList.setAdapter(adp);

    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
        @Override
        public void onRefresh(final RefreshLayout refreshlayout) {
            // The spinner closes after a fixed 1500 ms whether or not the request has finished;
            // load(false) skips the blocking dialog because the spinner is already visible.
            refreshlayout.finishRefresh(1500);
            load(false);
        }
    });

        //列表设置点击事件
        redList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是从优惠券过来的
                if(flag){
                    // `position` indexes `coupons` directly, because the adapter shows exactly
                    // that list after a load.
                    if(coupons!=null){
                        Intent intent = new Intent();
                        // The amount and the id are returned as strings under "amount" and
                        // "couponId", the same keys the "don't use" button fills with "-1".
                        intent.putExtra("amount",coupons.get(position).get("couponAmount").toString());
                        intent.putExtra("couponId",coupons.get(position).get("id").toString());
                        // Removes the chosen entry from the shared list, which load filled in the
                        // same order as `coupons`.
                        Config.COUPONLIST.remove(position);
                        RedActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }
                }

            }
        });
    }

    /**
     * `dialog` only decides whether a loading dialog is shown; the request is the same either way.
     */
    private void load(final boolean dialog) {
        try {
            if(dialog){
                showDialog("正在加载...");
            }
            Map<String,Object> map = new HashMap<>();
            Map<String,String> reqMap = new HashMap<>();
            // The token goes both inside the encrypted params and as a plain "token" field.
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            String s = JSON.toJSONString(map);
            // `getBytes()` uses the platform default charset, while the reply is decoded
            // explicitly as UTF-8.
            byte[] bytes = s.getBytes();
            byte[] encrypted = RSAUtils.encryptByPublicKey(bytes, HttpUrl.PUBLIC_KEY);
            String encode = Base64Utils.encode(encrypted);
            reqMap.put("params",encode);
            reqMap.put("token", ACache.get(App.getContext()).getAsString("token"));
            // The second argument is the current time in milliseconds as a string, so each call
            // gets a new value.
            HttpUtil.post("https://api.service.example/app/user/selTbCoupons", System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        byte[] decode = Base64Utils.decode(s);
                        // The reply is decrypted with the same public key that encrypted the
                        // request.
                        byte[] decrypted = RSAUtils.decryptByPublicKey(decode, HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                        if ("C10000".equals(httpResult.getCode())) {
                            //请求数据成功
                            LogUtil.d("登出成功！");
                            coupons = JsonUtil.json2list(httpResult.getData());
                            // Clears the shared list before adding, so repeated loads replace its
                            // entries instead of appending to them.
                            Config.COUPONLIST.clear();
                            Config.COUPONLIST.addAll(coupons);
                            adp.reloadListView(coupons,true);
                        } else if ("U10010".equals(httpResult.getCode())) {
                            //token失效,请重新登录
                            if(!CommonUtil.isForeground(RedActivity.this,"LoginActivity")){
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext,LoginActivity.class);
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
                public void onError(Throwable throwable, boolean b) {
                    LogUtil.d("请求出错，" + throwable.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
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
   }

    @OnClick({R.id.back_img, R.id.right_imgbtn,R.id.btn_dont_use_lucky})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.right_imgbtn:
                // Opens the help screen with "flag" set to false.
                Intent intent = new Intent(mContext,HelpActivity.class);
                intent.putExtra("flag",false);
                startActivity(intent);
                break;
            case R.id.btn_dont_use_lucky:
                //不用优惠券
                Intent noCouponResult = new Intent();
                // "-1" in both extras tells the caller that no coupon was chosen, still under
                // RESULT_OK.
                noCouponResult.putExtra("amount","-1");
                noCouponResult.putExtra("couponId","-1");
                setResult(RESULT_OK,noCouponResult);
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so the analytics library can time the page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
