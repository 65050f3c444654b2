/*
 * Runs a recharge screen: it loads price tiers from the server into a two-column grid, shows an
 * optional promotion bar driven by the banner endpoint, and on pay submits the chosen tier and pay
 * channel to the charge endpoint. Every request serializes its params to JSON, encrypts them with
 * the RSA public key, Base64-encodes them, sends them with the cached token, and decrypts the
 * reply the same way before reading its code. The grid adapter reports the tapped tier through
 * getPostion, and that index is used with the parallel chargeIdList and monyList that the tier
 * request fills. A successful charge hands off either to the PayTask SDK on a worker thread, whose
 * result comes back through mHandler, or to a WeChat PayReq sent through App.iwxapi.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.order.adapter.ChargeLVAdp;
import com.galtalio.weilaixi.wlx.amodule.person.GridSpacingItemDecoration;
import com.galtalio.weilaixi.wlx.amodule.person.ItemModel;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.RecycleAdp;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.payutils.PayResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Implements RecycleAdp.ChoicePositionListener so the grid adapter can push the tapped tier index
 * into selectPostion.
 */
public class RechargeActivity extends BaseActivity implements RecycleAdp.ChoicePositionListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.pay_btn)
    ImageButton payBtn;
    @BindView(R.id.tv_sell_info_bar)
    TextView mSellInfoBar;

    @BindView(R.id.myRecycleView)
    RecyclerView myRecycleView;

    @BindView(R.id.choice_lv)
    ListView choiceLv;

    @BindView(R.id.title_lay)
    RelativeLayout titleLay;

    /**
     * Refers to the activity itself; it is used for intents, for adapters and in the casts to
     * Activity and RechargeActivity.
     */
    private Context mContext = this;
    /**
     * Replaced in initView by a fixed two-element list, where index 0 is the weixin icon and index
     * 1 is the zhifubao icon; onClick relies on that order when it reads the checked row.
     */
    private List<Integer> mList = new ArrayList<>();

    /**
     * Parallel to monyList: entry i of each comes from the same server tier i, in grid order. Both
     * lists are appended to only in the tier request's success branch.
     */
    private List<String> chargeIdList=new ArrayList<>();
    private  List<String> monyList=new ArrayList<>();

    private RecycleAdp recycleadapter = null;

    /**
     * Defaults to 0, so the first tier is paid for if the user never taps the grid. It indexes
     * both chargeIdList and monyList.
     */
    private int selectPostion=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Binding must happen before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        // initView creates recycleadapter before initData starts the request whose callback calls
        // replaceAll on it.
        initView();
        initData();
    }



    private void initView() {
        titleText.setText("确认订单");
        // In immersive mode the title bar also covers the status bar, so its height becomes the
        // y36 dimension plus the status bar height.
        if (isImmerse()) {
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((RechargeActivity) mContext));
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }

        mList = Arrays.asList(R.drawable.icon_weixin_pay, R.drawable.icon_zhifubao);
        ChargeLVAdp chargeadp = new ChargeLVAdp(mContext, mList);
        choiceLv.setAdapter(chargeadp);
        // Pre-checks row 0 (the weixin icon), so the default channel sends operationType 2.
        choiceLv.setItemChecked(0, true);

        myRecycleView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        myRecycleView.setLayoutManager(layoutManager);
        // The span count 2 matches the GridLayoutManager's two columns above.
        myRecycleView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.x12), true));
        recycleadapter = new RecycleAdp();
        myRecycleView.setAdapter(recycleadapter);
        recycleadapter.setContext(this);
        // Routes taps in the grid to getPostion.
        recycleadapter.setChoicePositionListener(this);
    }

    private void initData() {

        //获取充值档位
        try {
            // The dialog is closed in onFinished, which runs after success, error or cancel.
            showDialog("正在请求。。。");
            // The tier request has no fields, but it still goes through the same
            // encrypt-and-encode wrapping.
            HashMap<String, String> paramsMap = new HashMap<>();
            Map<String, String> requestParams = new HashMap<>();
            String paramsJson = JSON.toJSONString(paramsMap);
            requestParams.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(paramsJson.getBytes(), HttpUrl.PUBLIC_KEY)));
            requestParams.put("token", ACache.get(App.getContext()).getAsString("token"));
            HttpUtil.post("https://api.shop.example/app/user/selChargePrice", System.currentTimeMillis() + "", requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply is decrypted with the same public key that encrypted the
                        // request, then read as UTF-8 JSON.
                        byte[] data = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        String ret = new String(data, "UTF-8");
                        HttpResult response = JsonUtil.json2HttpResult(ret);
                        if ("C10000".equals(response.getCode())) {
                            LogUtil.d("登出成功！");
                            // On code C10000 the data field holds a list of tier maps.
                            List<Map<String, Object>> priceTiers = JsonUtil.json2list(response.getData());

                            List<ItemModel> list = new ArrayList<>();

                            // Each tier adds its id and payAmount to the lists and one grid item.
                            // For example, a tier with showText 10 and payAmount 9.9 shows as 10元
                            // with 售价：9.9. A missing key makes toString throw; the catch below
                            // swallows it, leaving the lists partly filled and the grid unchanged.
                            for (int i=0;i<priceTiers.size();i++){
                                chargeIdList.add(priceTiers.get(i).get("id").toString());
                                String showText=priceTiers.get(i).get("showText")+"元";
                                String payAmount=priceTiers.get(i).get("payAmount").toString();
                                String imageUrl=priceTiers.get(i).get("imageUrl").toString();
                                monyList.add(payAmount);
                                list.add(new ItemModel(1001,showText,"售价："+payAmount,imageUrl));
                            }

                            // The cast holds because list was built as an ArrayList.
                            recycleadapter.replaceAll((ArrayList<ItemModel>) list);
                        } else if ("U10010".equals(response.getCode())) {
                            // On code U10010 the user is sent to LoginActivity, unless it is
                            // already in the foreground, so login screens do not stack.
                            if (!CommonUtil.isForeground(RechargeActivity.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            ToastUtil.toastLong(response.getMessage());
                        }

                    } catch (Exception e) {
                        // Failures are only printed; the dialog still closes through onFinished.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d("请求出错，" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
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

        try {

            // The banner request is made only for its sysdata, which controls the sell-info bar.
            Map<String, String> banner = new HashMap<>();
            Map<String, String> reqmap = new HashMap<>();
            reqmap.put("remarks", "home");

            String bannerParam = JSON.toJSONString(reqmap);
            banner.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(bannerParam.getBytes(), HttpUrl.PUBLIC_KEY)));
            banner.put("token", ACache.get(App.getContext()).getAsString("token"));
            HttpUtil.post("https://api.shop.example/app/home/selBanners", System.currentTimeMillis()+"", banner, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        byte[] data = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        String ret = new String(data, "UTF-8");
                        HttpResult response = JsonUtil.json2HttpResult(ret);
                        if ("C10000".equals(response.getCode())) {
                           LogUtil.d("获取的数据内容："+response.getData());
                           List<Map<String, Object>> bannes=JsonUtil.json2list(response.getData());
                           String sysRet = response.getSysdata();
                           JSONObject jsSys=new JSONObject(sysRet);
                           LogUtil.d("新加的数据"+jsSys.toString());
                            // Only isChargeActivity equal to 1 shows the bar with chargeText. Any
                            // other value, or a missing key (optInt yields 0), hides it.
                            if(jsSys.optInt("isChargeActivity")==1){
                                String txtvalue=jsSys.optString("chargeText");
                                mSellInfoBar.setVisibility(View.VISIBLE);
                                mSellInfoBar.setText(txtvalue);
                            }else {
                                mSellInfoBar.setVisibility(View.GONE);
                            }
                        } else if ("U10010".equals(response.getCode())) {
                            // Unlike the other two requests, this token branch also clears the
                            // stored isLogin flag and the isLogin field before it opens the login
                            // screen.
                            SPUtil.getInstance();
                                SPUtil.setBoolean("isLogin", false);
                                isLogin = false;
                                if (!CommonUtil.isForeground(RechargeActivity.this, "LoginActivity")) {
                                    ToastUtil.toastShort("token失效，请先登录！");
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                        } else {
                            ToastUtil.toastLong(response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d("请求出错：" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    LogUtil.d("请求被取消！");
                }

                // No closeDialog here: the dialog belongs to the tier request.
                @Override
                public void onFinished() {
                    LogUtil.d("请求完成！");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模拟数据
     */
    public ArrayList<ItemModel> getData() {

        ArrayList<ItemModel> list = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            String text=i+"元";


            list.add(new ItemModel(1001,text ,"售价："+i));
        }


        return list;
    }

    @OnClick({R.id.back_img, R.id.pay_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.pay_btn: {
                // Disabling the button blocks double submission. It is re-enabled on the early
                // return below and in the request's onFinished.
                payBtn.setEnabled(false);
                try {
                    Map<String, String> requestParams = new HashMap<>();
                    Map<String, String> reqmap = new HashMap<>();
                    // Paying requires at least four loaded tiers. If the tier request failed, the
                    // list is empty, so the user gets a toast and no request is sent.
                    if(chargeIdList.size()<4){
                        ToastUtil.toastShort("支付价格获取失败");
                        payBtn.setEnabled(true);
                        return;
                    }else {
                          showDialog("正在支付...");
                    }

                    // The chosen amount is stored in Config.PAYMONEY before the request is sent.
                    Config.PAYMONEY=monyList.get(selectPostion);
                    reqmap.put("id", chargeIdList.get(selectPostion));
                    // The token is sent both inside the encrypted params and as the outer token
                    // field.
                    reqmap.put("token", ACache.get(App.getContext()).getAsString("token"));
                    // Declared final so the callback can branch on it. Row 1 (zhifubao icon) sends
                    // operationType 1 and takes the PayTask path. Any other value, including -1
                    // when no row is checked, sends 2 and takes the PayReq path.
                    final  int  checkPos=choiceLv.getCheckedItemPosition();
                    if(checkPos==1){
                        reqmap.put("operationType","1");
                    }else {
                        reqmap.put("operationType","2");
                    }
                    // In make-up mode the request also carries supplementDay from Config.
                    if(Config.isSupplementarySignature){
                        reqmap.put("supplementDay",Config.supplementarySignaturePositionDate);
                    }
                    String chargeparam = JSON.toJSONString(reqmap);
                    requestParams.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(chargeparam.getBytes(), HttpUrl.PUBLIC_KEY)));
                    requestParams.put("token", ACache.get(App.getContext()).getAsString("token"));
                    HttpUtil.post("https://api.shop.example/app/user/charge", System.currentTimeMillis() + "", requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                byte[] data = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                                String ret = new String(data, "UTF-8");
                                HttpResult response = JsonUtil.json2HttpResult(ret);
                                if ("C10000".equals(response.getCode())) {
                                    LogUtil.d("充值提交成功！");
                                    // The same checkPos decides how data is read: as an order
                                    // string for PayTask, or as a JSON map for PayReq.
                                    if(checkPos==1){
                                        final String orderInfo = response.getData();
                                        // payV2 blocks until payment ends, so it runs on a new
                                        // thread. Its result map is posted to mHandler under
                                        // SDK_PAY_FLAG.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(RechargeActivity.this);
                                                Map<String, String> result = alipay.payV2(orderInfo,true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }else {
                                        // Config.PAYTYPE is set to 2 before the WeChat request is
                                        // launched.
                                        Config.PAYTYPE=2;

                                        Map<String,Object> paramMap=JsonUtil.json2map(response.getData());
                                        PayReq request = new PayReq();
                                        // Each field is cast to String. A non-string value throws
                                        // ClassCastException, which is caught below, so no request
                                        // is sent.
                                        request.appId =(String) paramMap.get("appId");
                                        request.partnerId =(String) paramMap.get("partnerId");
                                        request.prepayId=(String) paramMap.get("prepayId");
                                        request.packageValue =(String) paramMap.get("packageValue");
                                        request.nonceStr =(String) paramMap.get("nonceStr");
                                        request.timeStamp =(String) paramMap.get("timeStamp");
                                        request.sign =(String) paramMap.get("sign");
                                        // Nothing in this branch posts to mHandler, so this screen
                                        // stays open. The activity is added to Config's activity
                                        // list instead.
                                        App.iwxapi.sendReq(request);
                                        Config.addActivityToList((Activity)mContext);
                                    }
                                } else if ("U10010".equals(response.getCode())) {
                                    if (!CommonUtil.isForeground(RechargeActivity.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请重新登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.toastLong(response.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            LogUtil.d("请求出错，" + ex.getMessage());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            LogUtil.d("请求取消！");
                        }

                        @Override
                        public void onFinished() {
                            // Runs after any outcome. On the PayTask path it runs while the
                            // payment thread may still be active.
                            closeDialog();
                            payBtn.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK tracks this screen's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void getPostion(int pos) {
        selectPostion=pos;
    }

    /**
     * Value of Message.what that marks a PayTask result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during field initialization on the main thread, so handleMessage runs there and can
     * show toasts and call finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult reads the status and result out of the map that payV2 returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        //友盟充值统计
                        Map<String, String> map = new HashMap<>();
                        // The analytics event records the channel, the stored phone (or 未知 if
                        // absent) and the amount at selectPostion.
                        map.put("paytype", "zhifubao");
                        SPUtil.getInstance();
                        map.put("user", SPUtil.getString("phone", "未知"));
                        map.put("paycount", monyList.get(selectPostion));
                        MobclickAgent.onEvent(mContext, "wlx_recharge", map);

                        if(Config.isSupplementarySignature){//补签支付成功，通知补签页面
                            EventBus.getDefault().post(new MessageEvent("SupplementarySignature"));
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        if(Config.isSupplementarySignature){//是补签失败的提示，支付不成功
                            ToastUtil.toastLong("补签失败，请重试！");
                            // A failed make-up payment ends make-up mode (position 7 is no slot).
                            Config.isSupplementarySignature = false;
                            Config.supplementarySignaturePosition = 7;
                        }
                    }
                    // The screen closes after both success and failure.
                    finish();
                    break;
                }
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };
}
