/*
 * Shows an order passed in as a serializable map, lets the user pick a coupon from RedActivity and
 * one of three payment methods, then pays. pay() sends the order id, the coupon id and the checked
 * row as payType in an RSA-encrypted, Base64-encoded form and decrypts the reply the same way.
 * When the reply has code C10000 it either finishes at once (balance) or passes the reply data to
 * the Alipay or WeChat SDK. couponId and couponAmount hold the chosen coupon, with "-1" meaning
 * none, and both the amount display and the payment read them.
 */
package com.galtalio.weilaixi.wlx.amodule.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.order.adapter.ChargeLVAdp;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.person.activity.RedActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.payutils.PayResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.xutils.common.Callback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 确认订单：显示订单，选择优惠券和支付方式后支付（orderId 来自下单接口或订单列表）
 */
public class ConfirmOrder extends BaseActivity {

    /**
     * Request code checked in onActivityResult to recognise the coupon picker's reply.
     */
    private static final int REQUEST_COUPON = 1;
    private Context mContext = this;
    private Map<String, Object> order;
    private ListView choiceLv;
    /**
     * "-1" until a coupon is picked, and sent to the server as is in that case.
     */
    private String couponId = "-1";
    /**
     * Kept as the picker's string; showPayMoney treats "-1" as no coupon and otherwise parses it
     * as a BigDecimal.
     */
    private String couponAmount = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // The map must hold deviceNo, deviceRunTypeName, orderPrice and orderId, which the views,
        // showPayMoney and pay() read.
        order = (Map<String, Object>) getIntent().getSerializableExtra("stringObjectMap");
        ((TextView) findViewById(R.id.title_text)).setText("确认订单");
        ((TextView) findViewById(R.id.order_device)).setText("设备编号：" + order.get("deviceNo"));
        ((TextView) findViewById(R.id.order_mode)).setText("工作模式：" + order.get("deviceRunTypeName"));
        ((TextView) findViewById(R.id.order_price)).setText("金额：" + order.get("orderPrice") + "元");
        //支付方式：余额、支付宝、微信，与payType 0、1、2 对应
        choiceLv = findViewById(R.id.choice_lv);
        // The icon order must follow the payType numbering, because the checked row index itself
        // is sent and branched on again when the reply arrives.
        choiceLv.setAdapter(new ChargeLVAdp(mContext, Arrays.asList(R.drawable.pic_balance, R.drawable.icon_zhifubao, R.drawable.icon_weixin_pay)));
        // Preselects balance, so a row is checked before the user picks one.
        choiceLv.setItemChecked(0, true);
        showPayMoney();
        findViewById(R.id.coupon_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedActivity.class);
                intent.putExtra("flag", true);
                // The coupon picker's reply comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_COUPON);
            }
        });
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay() runs only when isFastClick returns true, which gates repeated taps on the
                // pay button.
                if (Config.isFastClick()) {
                    pay();
                }
            }
        });
    }

    private void pay() {
        try {
            Map<String, Object> fields = new HashMap<>();
            // The token goes both inside the encrypted payload and as a plain parameter beside it.
            fields.put("token", ACache.get(App.getContext()).getAsString("token"));
            fields.put("orderId", order.get("orderId"));
            fields.put("couponId", couponId);
            // The checked row index as a string, e.g. WeChat checked gives "2".
            fields.put("payType", String.valueOf(choiceLv.getCheckedItemPosition()));
            Map<String, String> params = new HashMap<>();
            // The fields are serialized to JSON, encrypted with the public key and Base64-encoded
            // into the single params value.
            params.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(fields).getBytes(), HttpUrl.PUBLIC_KEY)));
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            showDialog("正在支付...");
            HttpUtil.post("https://api.washapp.example/app/order/payOrder", System.currentTimeMillis() + "", params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply is Base64 text; it is decoded, then decrypted with the same
                        // public key before parsing.
                        byte[] data = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(data, "UTF-8"));
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            // The checked row is read again here rather than saved when the
                            // request was sent, so this branch follows the row checked when the
                            // reply arrives.
                            if (choiceLv.getCheckedItemPosition() == 1) {
                                payByAlipay(httpResult.getData());
                            } else if (choiceLv.getCheckedItemPosition() == 2) {
                                payByWechat(httpResult.getData());
                            } else {
                                paid();
                            }
                        } else if ("U10010".equals(httpResult.getCode())) {
                            // Login is opened only if the login screen is not already in front, so
                            // a second copy is not stacked.
                            if (!CommonUtil.isForeground(ConfirmOrder.this, "LoginActivity")) {
                                ToastUtil.toastShort("token失效，请先登录！");
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        } else {
                            ToastUtil.toastLong(httpResult.getMessage());
                        }
                    } catch (Exception e) {
                        // Decrypt or parse failures are only logged; the dialog still closes in
                        // onFinished.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.d("请求出错：" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求被取消！");
                }

                @Override
                public void onFinished() {
                    // Runs after each of the other callbacks, closing the dialog opened before the
                    // request.
                    closeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result leaves the current coupon as it was.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && data != null) {
            couponAmount = data.getStringExtra("amount");
            couponId = data.getStringExtra("couponId");
            showPayMoney();
        }
    }

    /**
     * 显示优惠券（amount 为 -1 时不使用）和实付金额
     */
    private void showPayMoney() {
        // orderPrice is read through toString, so a number or a numeric string both parse. A
        // coupon is subtracted and the result kept at zero or above, e.g. 3 minus a 5 coupon shows
        // 0.00.
        BigDecimal pay = new BigDecimal(order.get("orderPrice").toString());
        if ("-1".equals(couponAmount)) {
            ((TextView) findViewById(R.id.coupon_text)).setText("优惠券：不使用");
        } else {
            ((TextView) findViewById(R.id.coupon_text)).setText("优惠券：-" + couponAmount + "元");
            pay = pay.subtract(new BigDecimal(couponAmount)).max(BigDecimal.ZERO);
        }
        ((TextView) findViewById(R.id.pay_money)).setText("实付：" + pay.setScale(2).toPlainString() + "元");
    }

    /**
     * 支付宝：payV2 会阻塞到收银台关闭，所以在子线程中调用
     */
    private void payByAlipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The true argument shows the SDK's loading view; the raw result map is wrapped in
                // PayResult to read its status.
                final PayResult payResult = new PayResult(new PayTask(ConfirmOrder.this).payV2(orderInfo, true));
                // Handling the result touches views and can finish the activity, so it is posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Alipay status 9000 counts as success; any other status only shows a
                        // toast and leaves the page open.
                        if ("9000".equals(payResult.getResultStatus())) {
                            paid();
                        } else {
                            ToastUtil.toastShort("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 微信：结果由 WXPayEntryActivity 按 Config.PAYTYPE 处理并关闭 Config.ACTIVITY_LIST 中的页面
     */
    private void payByWechat(String data) {
        // data is a JSON object whose fields are copied one for one into the WeChat request, each
        // cast to String.
        Map<String, Object> paramMap = JsonUtil.json2map(data);
        PayReq request = new PayReq();
        request.appId = (String) paramMap.get("appId");
        request.partnerId = (String) paramMap.get("partnerId");
        request.prepayId = (String) paramMap.get("prepayId");
        request.packageValue = (String) paramMap.get("packageValue");
        request.nonceStr = (String) paramMap.get("nonceStr");
        request.timeStamp = (String) paramMap.get("timeStamp");
        request.sign = (String) paramMap.get("sign");
        // Set before sendReq, because the WeChat result comes back later in another activity that
        // reads this state.
        Config.PAYTYPE = 1;
        Config.addActivityToList((Activity) mContext);
        App.iwxapi.sendReq(request);
    }

    /**
     * 支付成功：刷新订单页并提示，关闭下单经过的页面
     */
    private void paid() {
        ToastUtil.toastShort("支付成功");
        // The events are posted before finishAllActivity closes the pages listed in Config.
        EventBus.getDefault().post(new MessageEvent(Config.UPDATE_TASK));
        EventBus.getDefault().post(new MessageEvent(Config.SHOW_DIALOG));
        Config.finishAllActivity();
        finish();
    }
}
