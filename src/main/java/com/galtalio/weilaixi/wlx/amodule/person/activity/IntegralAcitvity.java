/*
 * Shows the user's points balance, two tab pages of point records, and an exchange action that
 * sends a typed amount of points to the server in an encrypted POST. onCreate binds the views with
 * ButterKnife, then initView sets up the title bar, tabs and numeric input, and initData shows the
 * balance cached in ACache under "integrals". The pager builds its pages by calling back into
 * getFragment through the TabPagerListener. A click on the exchange icon checks the input against
 * the balance shown on screen and posts RSA-encrypted, Base64-encoded parameters. On success it
 * writes the new points back to both the text view and ACache, so the next check and the next
 * visit use the updated value.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.fragment.IntegralCommonFragment;
import com.galtalio.weilaixi.wlx.amodule.task.adapter.CommonTabPagerAdapter;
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
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.xw.repo.XEditText;

import org.xutils.common.Callback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralAcitvity extends BaseActivity implements CommonTabPagerAdapter.TabPagerListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.balance_textview)
    TextView balanceTextview;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.et_score_num)
    XEditText etScoreNum;
    @BindView(R.id.ib_exchange)
    ImageView ibExchange;
    @BindView(R.id.btn_score)
    Button btnScore;
    @BindView(R.id.btn_cut_in)
    Button btnCutIn;
    @BindView(R.id.btn_score_half_suspend)
    Button btnScoreHaldSuspend;
    @BindView(R.id.btn_slide_cut)
    Button btnSlideCut;
    /**
     * Holds this activity; initView casts it back to IntegralAcitvity to get the status bar
     * height.
     */
    private Context mContext = this;

    private CommonTabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_acitvity);

        // Must run before initView and initData, because both dereference the bound view fields,
        // which are null until binding.
        ButterKnife.bind(this);

        initView();
        initData();

    }

    private void initView() {
        titleText.setText("我的积分");
        //title部分  ------------------------------------------------------------------------------
        //沉浸式的兼容性问题。把该Activity的layout中的控件整体向下移动状态栏的高度。
        if (isImmerse()) {
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            // Makes the title bar the y36 dimension plus the status bar height, so its content
            // sits below the status bar in immersive mode; for example a 36 px dimension and a 24
            // px status bar give 60 px.
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((IntegralAcitvity) mContext));
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(lp);
        }

        List<String> titles = Arrays.asList("积分详情", "兑换详情");

        // The page count 2 matches the two titles, so the adapter asks getFragment for positions 0
        // and 1 only.
        adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 2, titles, mContext);
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        /**
         * 设置tab之间的分割线
         */
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The tab layout's first child is its internal strip of tab views; the divider is drawn
        // only between tabs (SHOW_DIVIDER_MIDDLE), inset 20 px at its ends.
        linearLayout.setDividerPadding(20);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        linearLayout.setDividerDrawable(getResources().getDrawable(
                R.drawable.layout_divider_vertical));

        /**
         * 设置输入框为只能输入数字
         */
        etScoreNum.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    private void initData() {
        String integrals = ACache.get(App.getContext()).getAsString("integrals");

        // A missing or empty cache entry shows "0", so the later Integer.valueOf on the displayed
        // balance gets a number.
        if (!"".equals(integrals) && integrals != null) {
            balanceTextview.setText(integrals);
        } else {
            balanceTextview.setText("0");
        }

    }

    @Override
    public Fragment getFragment(int position) {
        // Passes the pager position (0 or 1) through; the fragment decides which list that
        // position shows.
        return IntegralCommonFragment.newInstance(position);
    }

    @OnClick({R.id.back_img, R.id.btn_slide_cut, R.id.ib_exchange})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.ib_exchange:

                // The balance is taken from the text view rather than the cache, so it reflects
                // any exchange done earlier on this screen.
                String scoreNum = etScoreNum.getText().toString();
                //分值
                String balanceNum = balanceTextview.getText().toString();

                // An empty field stops here with a toast, before any parsing.
                if (scoreNum == null || "".equals(scoreNum)) {
                    ToastUtil.toastLong("请先输入积分数值！");
                    return;
                }

                //该方法必加try...catch
                int exchangeScore;
                try {
                    // The numeric input type only admits digits, but a value beyond int range such
                    // as "99999999999" still throws NumberFormatException, reported as an
                    // out-of-range amount.
                    exchangeScore = Integer.valueOf(etScoreNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.toastLong("超出兑换数量范围！");
                    return;
                }
                //兑换的积分必须是100的整数倍
                if ((exchangeScore % 100) != 0) {
                    // Reached for an amount such as 250, since 250 % 100 = 50; 300 passes, and so
                    // does 0.
                    ToastUtil.toastLong("积分必须为100的整数才能兑换！");
                    return;
                }
                //如果兑换的分值大于拥有的分值
                if (exchangeScore > Integer.valueOf(balanceNum)) {
                    // For example, asking for 500 with a shown balance of 300 stops here.
                    ToastUtil.toastLong("兑换积分超出限额！");
                    return;
                }

                try {
                    // The dialog opened here is closed by the request callbacks (onError,
                    // onCancelled, onFinished).
                    showDialog("正在提交兑换。。。");
                    //请求地址
                    String uri = "https://api.washshare.example/app/user/exchange";
                    //设置参数
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> datas = new HashMap<>();
                    SPUtil.getInstance();
                    // SPUtil.getInstance() is called first and its result dropped; the token then
                    // falls back to the literal "token" when nothing is stored.
                    String token = SPUtil.getString("token", "token");
                    params.put("token", token);
                    params.put("integrals", String.valueOf(exchangeScore));
                    String paramsJson = JSON.toJSONString(params);
                    // The inner JSON, for example {"token":"…","integrals":"300"}, is encrypted
                    // with HttpUrl.PUBLIC_KEY and sent Base64-encoded as "params", while the outer
                    // "token" comes from ACache in plain form.
                    byte[] data = RSAUtils.encryptByPublicKey(paramsJson.getBytes(), HttpUrl.PUBLIC_KEY);
                    datas.put("params", Base64Utils.encode(data));
                    datas.put("token", ACache.get(App.getContext()).getAsString("token"));
                    //发送请求
                    HttpUtil.post(uri, System.currentTimeMillis() + "", datas, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {

                                // Reverses the request encoding: Base64-decode, RSA-decrypt with
                                // the same public key, then read the UTF-8 JSON into an
                                // HttpResult.
                                byte[] decoded = Base64Utils.decode(result);
                                byte[] decrypted = RSAUtils.decryptByPublicKey(decoded, HttpUrl.PUBLIC_KEY);
                                String json = new String(decrypted, "UTF-8");
                                HttpResult httpResult = JsonUtil.json2HttpResult(json);
                                // "C10000" is the success code; its data must carry both
                                // "integrals" and "accountBalance", otherwise the toString calls
                                // throw and the catch below only prints the exception.
                                if ("C10000".equals(httpResult.getCode())) {
                                    Map<String, Object> account = JsonUtil.json2map(httpResult.getData());
                                    ToastUtil.toastLong(httpResult.getMessage());
                                    balanceTextview.setText(account.get("integrals").toString());

                                    // Clears the input so the same amount is not resubmitted by
                                    // accident.
                                    etScoreNum.setText("");
                                    //重新储存钱包余额和积分

                                    ACache.get(App.getContext()).put("accountBalance", account.get("accountBalance").toString());
                                    ACache.get(App.getContext()).put("integrals", account.get("integrals").toString());

                                } else if ("U10010".equals(httpResult.getCode())) {
                                    // "U10010" means the token is no longer accepted; a login
                                    // screen is started only when LoginActivity is not already in
                                    // the foreground, so repeated responses don't stack login
                                    // screens.
                                    if (!CommonUtil.isForeground(IntegralAcitvity.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请重新登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(IntegralAcitvity.this.mContext, LoginActivity.class);
                                        IntegralAcitvity.this.startActivity(intent);
                                    }


                                } else {
                                    ToastUtil.toastLong(httpResult.getMessage());
                                }

                            } catch (Exception e) {
                                // Decode, decrypt or parse failures are only printed; the dialog
                                // is still closed by onFinished.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            Log.d("TAG", "出现问题！");
                            closeDialog();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            Log.d("TAG", "请求取消！");
                            closeDialog();
                        }

                        @Override
                        public void onFinished() {
                            Log.d("TAG", "请求结束！");
                            closeDialog();
                        }
                    });

                } catch (Exception e) {
                    // Failures while building or encrypting the request are printed with no toast.
                    e.printStackTrace();
                }


                break;

        }
    }


    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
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
