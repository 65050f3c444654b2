/*
 * Shows one tab of the signed-in user's order list in a pull-to-refresh RecyclerView, with a live
 * countdown on each row and buttons that restart, refund, start, pay for or cancel an order.
 * newInstance stores a tab index, which onCreate turns into the orderStatus filter. load encrypts
 * that filter with the RSA public key, posts it, decrypts the reply and fills the data list that
 * MyAdapter renders. MyViewHolder.bindData fills each row's fields and click handlers, and
 * MyAdapter starts the row's timer when it is attached and stops it when it is detached. Expired
 * timers and other screens reach the fragment through EventBus MessageEvents such as refresh_list
 * and update_task, which remove a row or reload from page 0.
 */
package com.galtalio.weilaixi.wlx.amodule.task.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.order.activity.ConfirmOrder;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DateUtil;
import com.galtalio.weilaixi.wlx.utils.EmptyRecyclerView;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.OnMultiClickListener;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.galtalio.weilaixi.wlx.utils.UIAlertView;
import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class TaskCommonFragment extends BaseFragment {
    /**
     * Adapter over the fragment's own data list, which is the same object that load and onEvent
     * clear and fill, so each change they make is followed by a notify call on this adapter. All
     * three tabs use one row layout, and bindData decides per tab which parts of it show.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private List<Map<String, Object>> mDatas;
        private Context mContext;

        public MyAdapter(Context context, List<Map<String, Object>> datas) {
            mContext = context;
            mDatas = datas;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // mContext is the application context that the fragment passes in. Inflating against
            // parent with attachToRoot false gives the row the RecyclerView's layout params
            // without adding it to parent here.
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(
                    R.layout.item_ification_class, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Binding only sets text, visibility and listeners. The timer for each tab's row is
            // started again in onViewAttachedToWindow, which runs once the bound row comes on
            // screen.
            holder.bindData(mDatas.get(position));

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        /**
         * 重点，当视图出现在屏幕上并变得可见时调用，开始计时
         */
        @Override
        public void onViewAttachedToWindow(final MyViewHolder holder) {
            // Each time a row is attached, its remaining time is recomputed from the row's server
            // timestamp and the current clock. Time spent scrolled off screen, while
            // onViewDetachedFromWindow had the timer stopped, is therefore still counted. The
            // branch taken depends on the tab (mPage) and, on tab 0, on the deviceType key.
            int adapterPosition = holder.getAdapterPosition();
            final Map<String, Object> itemInfo = mDatas.get(adapterPosition);
            Date now = new Date(System.currentTimeMillis());
            long time = 0;
            switch (mPage) {
                case 0:
                    switch (itemInfo.get("deviceType").toString()) {
                        case "0"://洗衣机
                            try {
                                LogUtil.d("TAG" + itemInfo.get("remainingTime").toString() + "::::");
                                // A remainingTime of "FF" is treated as 0. Any other value must
                                // parse as an int, or the catch below skips this row's timer setup
                                // entirely. The number, together with nowDate, goes to
                                // DateUtil.getTime, and its result is used as the milliseconds
                                // left.
                                int timer = !"FF".equals(itemInfo.get("remainingTime").toString())
                                        ? Integer.parseInt(itemInfo.get("remainingTime").toString()) : 0;
                                Date date = new Date(System.currentTimeMillis());
                                Long remaining = DateUtil.getTime(itemInfo.get("nowDate").toString(), timer, date);
                                // With time left, a status "1" row shows its state text in place
                                // of the countdown. The countdown view is only hidden, not
                                // stopped, so the refund-lock timer that bindData started keeps
                                // running and its interval listener keeps updating the refund and
                                // restart buttons. Rows with any other status show the countdown,
                                // and when it ends they post refresh_list with their map so that
                                // onEvent removes them.
                                if (0 != remaining) {
                                    if ("1".equals(itemInfo.get("orderStatus").toString())) {
                                        holder.mCvCountdownView.setVisibility(View.INVISIBLE);
                                        holder.finishTime.setVisibility(View.VISIBLE);
                                        holder.finishTime.setText(itemInfo.get("state").toString());
                                    } else {
                                        holder.finishTime.setVisibility(View.INVISIBLE);
                                        holder.mCvCountdownView.setVisibility(View.VISIBLE);
                                        // The two-argument refreshTime replaces the end listener
                                        // that bindData installed, which reloads page 0, but only
                                        // when remaining is positive. A negative value stops the
                                        // view and shows all zeros instead.
                                        holder.refreshTime(remaining, new CountdownView.OnCountdownEndListener() {
                                            @Override
                                            public void onEnd(CountdownView cv) {
                                                MessageEvent event = new MessageEvent("refresh_list");
                                                event.setMap(itemInfo);
                                                EventBus.getDefault().post(event);
                                            }
                                        });
                                    }
                                } else {
                                    if ("1".equals(itemInfo.get("orderStatus").toString())) {
                                        holder.mCvCountdownView.setVisibility(View.INVISIBLE);
                                        holder.finishTime.setVisibility(View.VISIBLE);
                                        holder.finishTime.setText(itemInfo.get("state").toString());
                                    } else {
                                        // An expired row that is not status "1" is removed from
                                        // the backing list together with the notify, both posted
                                        // to a Handler so they do not run inside the attach
                                        // callback, while the layout still binds the later rows.
                                        Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                            public void run() {
                                                mDatas.remove(itemInfo);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "1"://吹风机
                            // deviceWorkType picks the run length passed to DateUtil.getTime: "3"
                            // gives 6, and "4" or any other value keeps 3. For example, a type "3"
                            // dryer counts from applyDate with 6. The key is read outside the try,
                            // so a row without deviceWorkType throws NullPointerException here.
                            String workType = itemInfo.get("deviceWorkType").toString();
                            int workMinutes = 3;
                            switch (workType) {
                                case "4":
                                    workMinutes = 3;
                                    break;
                                case "3":
                                    workMinutes = 6;
                                    break;
                            }
                            try {

                                Date date = new Date(System.currentTimeMillis());
                                long remaining = DateUtil.getTime(itemInfo.get("applyDate").toString(), workMinutes, date);
                                // A paid (status "1") row keeps the refund-lock countdown of bindData.
                                if (!"1".equals(itemInfo.get("orderStatus").toString())) {
                                    // The one-argument refreshTime keeps whatever end listener the
                                    // view already has, such as the page-0 reload that bindData
                                    // installs. When this countdown ends, that listener runs
                                    // rather than a refresh_list post.
                                    holder.refreshTime(remaining);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "3"://洗鞋机
                            try {
                                time = Integer.parseInt(itemInfo.get("remainingTime").toString());
                                // remainingTime is taken as minutes here; for example, 12 gives 12
                                // * 60 * 1000 = 720000 ms. A non-numeric value is caught and no
                                // timer starts. A paid (status "1") row keeps the refund-lock
                                // countdown of bindData.
                                if (!"1".equals(itemInfo.get("orderStatus").toString())) {
                                    holder.refreshTime(time * 60 * 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
                case 1:
                    // Tab 1 rows expire 15 after applyDate, the same deadline that bindData prints
                    // as the 截止时间 text, and when the countdown ends refresh_list removes the row.
                    // Unlike tab 2, an already expired row posts nothing here: refreshTime only
                    // stops the view and shows zeros.
                    time = DateUtil.getTime(itemInfo.get("applyDate").toString(), 15, now);
                    holder.refreshTime(time, new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            MessageEvent event = new MessageEvent("refresh_list");
                            event.setMap(itemInfo);
                            EventBus.getDefault().post(event);
                        }
                    });
                    break;
                case 2://未支付
                    // Unpaid orders time out 2 after createDate. An expired one is announced with
                    // refresh_list through a Handler, after the layout that attaches the row, so the
                    // fragment drops it from the list.
                    long remaining = DateUtil.getTime(itemInfo.get("createDate").toString(), 2, now);
                    if (remaining == 0) {
                        final MessageEvent event = new MessageEvent("refresh_list");
                        event.setMap(itemInfo);
                        new Handler().post(new Runnable() {
                            public void run() {
                                EventBus.getDefault().post(event);
                            }
                        });

                    } else {
                        holder.refreshTime(DateUtil.getTime(itemInfo.get("createDate").toString(), 2, now), new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                MessageEvent event = new MessageEvent("refresh_list");
                                event.setMap(itemInfo);
                                EventBus.getDefault().post(event);
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * 当视图屏幕上看不见时调用，停止倒计时.
         */
        @Override
        public void onViewDetachedFromWindow(MyViewHolder holder) {
            // While a row is detached, its CountdownView fires neither end nor interval callbacks.
            // An expiry that happens off screen is noticed only at the next attach, through the
            // branches in onViewAttachedToWindow.
            holder.getCvCountdownView().stop();
        }

    }

    /**
     * Holds one row's views, looked up once by id, plus the map last bound to it. refreshTime is
     * the one place that starts or zeroes mCvCountdownView, and both bindData and the adapter's
     * attach logic go through it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId;
        private TextView tvEquipmentName;
        private TextView equipmentId;
        private TextView equipmentState;
        private TextView payTime;
        private TextView orderState;
        private TextView pay;
        private TextView cancelText;
        private TextView surplus;
        private TextView finishTime;
        private RelativeLayout remainingtimeLay;
        private LinearLayout btnfaterlin;
        private LinearLayout rebootLin;
        private LinearLayout startUpLay;
        private LinearLayout cancelOrderLay;
        private CountdownView mCvCountdownView;
        private View brttomView;
        private LinearLayout llException, llBackMoney;
        private TextView tvBackMoney, tvStartContent;
        private TextView tvMachineState;
        /**
         * The row map from the most recent bindData call, returned by getBean. It is replaced each
         * time the recycled holder is bound to another row.
         */
        private Map<String, Object> mItemInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            remainingtimeLay = itemView.findViewById(R.id.remainingtime_lay);
            mCvCountdownView = itemView.findViewById(R.id.surplus_Time);
            btnfaterlin = itemView.findViewById(R.id.btnfater_lin);
            orderId = itemView.findViewById(R.id.order_Id);
            tvEquipmentName = itemView.findViewById(R.id.equipment_kind);
            equipmentId = itemView.findViewById(R.id.equipment_Id);
            equipmentState = itemView.findViewById(R.id.equipment_state);
            payTime = itemView.findViewById(R.id.pay_Time);
            orderState = itemView.findViewById(R.id.order_state);
            rebootLin = itemView.findViewById(R.id.reboot_lin);
            brttomView = itemView.findViewById(R.id.brttomview);
            pay = itemView.findViewById(R.id.pay);
            startUpLay = itemView.findViewById(R.id.start_up_lay);
            cancelOrderLay = itemView.findViewById(R.id.cancel_order_lay);
            cancelText = itemView.findViewById(R.id.cancel_text);
            surplus = itemView.findViewById(R.id.surplus);
            finishTime = itemView.findViewById(R.id.finish_Time);
            tvStartContent = itemView.findViewById(R.id.tv_start_content);
            llBackMoney = itemView.findViewById(R.id.ll_back_money);
            llException = itemView.findViewById(R.id.ll_exception);
            tvMachineState = itemView.findViewById(R.id.machine_state);
            tvBackMoney = itemView.findViewById(R.id.tv_back_money);
        }

        /**
         * Fills the row for the current tab and wires its buttons. Each click handler captures
         * bean, the row's own map object, so a request acts on the order shown when the handler
         * was set; a later setOnClickListener on the same view replaces it. Keys are read with
         * get(...).toString(), so a row map that lacks a key read outside a try throws
         * NullPointerException during binding.
         */
        public void bindData(Map<String, Object> bean) {
            mItemInfo = bean;
            Date now;
            int type;
            switch (mPage) {
                case 0:
                    // On tab 0, btnfaterlin ends up GONE, because the VISIBLE call is overridden
                    // two lines later. llException also starts GONE and is shown below only for
                    // status "1" rows.
                    btnfaterlin.setVisibility(View.VISIBLE);
                    llException.setVisibility(View.GONE);
                    btnfaterlin.setVisibility(View.GONE);
                    orderId.setText(bean.get("orderId").toString());
                    equipmentId.setText(bean.get("deviceNo").toString());
                    pay.setText("支付时间：");
                    // A missing applyDate shows "暂无" here. The refund-lock block below reads
                    // applyDate without that guard, and a missing key there ends in the catch,
                    // which hides remainingtimeLay.
                    payTime.setText(bean.containsKey("applyDate") ? bean.get("applyDate").toString() : "暂无");

                    switch (bean.get("deviceType").toString()) {
                        case "0":
                            remainingtimeLay.setVisibility(View.VISIBLE);
                            tvEquipmentName.setText("洗衣机");
                            equipmentState.setText(bean.get("deviceRunTypeName").toString());
                            break;
                        case "1":
                            remainingtimeLay.setVisibility(View.VISIBLE);
                            tvEquipmentName.setText("吹风机");
                            equipmentState.setText(bean.get("deviceRunTypeName").toString());
                            break;
                        case "3":
                            remainingtimeLay.setVisibility(View.VISIBLE);
                            tvEquipmentName.setText("洗鞋机");
                            equipmentState.setText(bean.get("deviceRunTypeName").toString());
                            break;
                        default:
                            remainingtimeLay.setVisibility(View.VISIBLE);
                            equipmentState.setText("未知");
                            break;
                    }
                    long remaining = -1;
                    try {
                        now = new Date(System.currentTimeMillis());
                        // Refund lock: DateUtil.getTime with applyDate and 1 gives the
                        // milliseconds before a refund is allowed. While it runs, the interval
                        // listener disables refund, enables restart and shows the whole seconds
                        // left; for example, remainTime 45999 gives 45999 / 1000 = 45 and shows
                        // "45秒后可退款". At 1000 or less, or at the end, refund is enabled and restart
                        // disabled, and the end listener also reloads page 0. When remaining is 0,
                        // no listener is set and rebootLin stays disabled.
                        remaining = DateUtil.getTime(bean.get("applyDate").toString(), 1, now);
                        Log.d("TAG,", remaining + ":::time:::");
                        rebootLin.setEnabled(false);
                        if (0 != remaining) {
                            mCvCountdownView.setVisibility(View.VISIBLE);
                            refreshTime(remaining);
                            LogUtil.d("remaining：：：" + remaining);
                            mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    llBackMoney.setEnabled(true);
                                    rebootLin.setEnabled(false);
                                    tvBackMoney.setText("退款");

                                    // When the refund lock ends, the list is reloaded from page 0.
                                    page = 0;
                                    load(page, myMap, false);
                                }
                            });

                            mCvCountdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                                @Override
                                public void onInterval(CountdownView cv, long remainTime) {
                                    Log.d("TAG_COUNT", remainTime + "......188");
                                    if (remainTime <= 1000) {
                                        llBackMoney.setEnabled(true);
                                        rebootLin.setEnabled(false);
                                        tvBackMoney.setText("退款");
                                    } else {
                                        llBackMoney.setEnabled(false);
                                        rebootLin.setEnabled(true);
                                        tvBackMoney.setText((remainTime / 1000) + "秒后可退款");

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {

                        remainingtimeLay.setVisibility(View.GONE);
                    }
                    // Status codes "0" to "7" each get a label. orderState is kept INVISIBLE, so
                    // it takes its space without showing, and its colour is chosen from stateCode
                    // further down.
                    orderState.setVisibility(View.INVISIBLE);
                    switch (bean.get("orderStatus").toString()) {
                        case "0":
                            orderState.setText("未支付");
                            break;
                        case "1":
                            orderState.setText("已支付");
                            break;
                        case "2":
                            orderState.setText("退款中");
                            break;
                        case "3":
                            orderState.setText("退款完成");
                            break;
                        case "4":
                            orderState.setText("运行中");
                            break;
                        case "5":
                            orderState.setText("已完成");
                            break;
                        case "6":
                            orderState.setText("待支付");
                            break;
                        case "7":
                            orderState.setText("已预约");
                            break;
                    }
                    // tvMachineState receives the state text but stays INVISIBLE. For tab 0
                    // washers, onViewAttachedToWindow shows that same text in finishTime instead.
                    tvMachineState.setText(bean.get("state").toString());
                    tvMachineState.setVisibility(View.INVISIBLE);
                    // Only paid rows (status "1") get the exception bar with the refund and
                    // restart buttons and the divider. Restart starts disabled and becomes enabled
                    // through the refund-lock interval listener while the lock is still counting
                    // down.
                    if ("1".equals(bean.get("orderStatus").toString())) {
                        llException.setVisibility(View.VISIBLE);
                        llBackMoney.setVisibility(View.VISIBLE);
                        rebootLin.setVisibility(View.VISIBLE);
                        rebootLin.setEnabled(false);
                        tvStartContent.setText("重新启动");
                        brttomView.setVisibility(View.VISIBLE);

                        rebootLin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                /**
                                 * 防止多次重复点击
                                 */
                                if (Config.isLongFastClick()) {
                                    //显示加载dialog
                                    if (mBaseActivity != null) {
                                        mBaseActivity.showDialog("正在重启设备...");
                                    }
                                    // The body is a JSON object of token and orderId,
                                    // RSA-encrypted with PUBLIC_KEY and Base64-encoded into
                                    // "params", with the token also sent in plain beside it. The
                                    // other order actions here build their bodies the same way,
                                    // and load does the same with the tab filter.
                                    try {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("token", ACache.get(App.getContext()).getAsString("token"));
                                        map.put("orderId", bean.get("orderId").toString());
                                        String myJsonString = JSON.toJSONString(map);
                                        byte[] myByte = RSAUtils.encryptByPublicKey(myJsonString.getBytes(), PUBLIC_KEY);
                                        myJsonString = Base64Utils.encode(myByte);
                                        Map<String, String> params = new HashMap<>();
                                        params.put("params", myJsonString);
                                        params.put("token", ACache.get(App.getContext()).getAsString("token"));

                                        HttpUtil.post("https://api.laundry.example/app/order/reStartDevice", "" + System.currentTimeMillis(), params, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String response) {

                                                try {
                                                    // The reply is Base64 text, decrypted with the same
                                                    // public key and parsed into an HttpResult. C10000
                                                    // means success, U10010 means the token has expired,
                                                    // and any other code toasts the server message. A
                                                    // failure to decode or parse lands in the catch,
                                                    // which here toasts the exception message.
                                                    byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), PUBLIC_KEY);
                                                    HttpResult result = JsonUtil.json2HttpResult(new String(decodedData, "UTF-8"));
                                                    if ("C10000".equals(result.getCode())) {
                                                        LogUtil.d("获取的数据内容：" + result.getData());
                                                        ToastUtil.toastShort(result.getMessage());
                                                    } else if ("U10010".equals(result.getCode())) {
                                                        // U10010 is the expired-token code: it clears the
                                                        // stored login flag and the host activity's flag.
                                                        SPUtil.getInstance().setBoolean("isLogin", false);
                                                        if (mBaseActivity != null) {
                                                            mBaseActivity.isLogin = false;
                                                        }
                                                        // When LoginActivity is already in the foreground,
                                                        // nothing more happens, so repeated expired-token
                                                        // replies do not open one login screen after
                                                        // another.
                                                        if (CommonUtil.isForeground(getActivity(), "LoginActivity")) {

                                                        } else {
                                                            ToastUtil.toastShort("token失效，请先登录！");
                                                            Intent intent = new Intent();
                                                            intent.setClass(getActivity(), LoginActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        ToastUtil.toastLong(result.getMessage());

                                                    }
                                                } catch (Exception e) {
                                                    ToastUtil.toastLong(e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable, boolean isOnCallback) {
                                                LogUtil.d("请求出错：" + throwable.getMessage());

                                            }

                                            @Override
                                            public void onCancelled(CancelledException e) {
                                                LogUtil.d("请求被取消！");


                                            }

                                            @Override
                                            public void onFinished() {
                                                LogUtil.d("请求完成！");
                                                // Reloads page 0 and closes the dialog 4 s after
                                                // onFinished, so the dialog stays up for that time
                                                // while the main thread goes on.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        page = 0;
                                                        load(page, myMap, false);
                                                        if (mBaseActivity != null) {
                                                            mBaseActivity.closeDialog();
                                                        }
                                                    }
                                                }, 4000);
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.toastShort("请勿重复点击");
                                }
                            }
                        });
                        // Refund request, built like the restart request. Unlike restart, the
                        // dialog closes as soon as the request finishes, and only a successful
                        // refund schedules the page-0 reload.
                        llBackMoney.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Config.isLongFastClick()) {
                                    if (mBaseActivity != null) {
                                        mBaseActivity.showDialog("正在退款...");
                                    }
                                    try {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("token", ACache.get(App.getContext()).getAsString("token"));
                                        map.put("orderId", bean.get("orderId").toString());
                                        String myJsonString = JSON.toJSONString(map);
                                        byte[] myByte = RSAUtils.encryptByPublicKey(myJsonString.getBytes(), PUBLIC_KEY);
                                        myJsonString = Base64Utils.encode(myByte);
                                        Map<String, String> params = new HashMap<>();
                                        params.put("params", myJsonString);
                                        params.put("token", ACache.get(App.getContext()).getAsString("token"));

                                        HttpUtil.post("https://api.laundry.example/app/order/backMoney", "" + System.currentTimeMillis(), params, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String response) {
                                                try {
                                                    byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), PUBLIC_KEY);
                                                    HttpResult result = JsonUtil.json2HttpResult(new String(decodedData, "UTF-8"));
                                                    if ("C10000".equals(result.getCode())) {
                                                        LogUtil.d("获取的数据内容：" + result.getData());
                                                        ToastUtil.toastShort(result.getMessage());
                                                        // After a successful refund, reloads page 0
                                                        // 3 s later.
                                                        new Handler().postDelayed(new Runnable() {
                                                            public void run() {
                                                                page = 0;
                                                                load(page, myMap, false);
                                                            }
                                                        }, 3000);
                                                    } else if ("U10010".equals(result.getCode())) {
                                                        SPUtil.getInstance().setBoolean("isLogin", false);
                                                        if (mBaseActivity != null) {
                                                            mBaseActivity.isLogin = false;
                                                        }
                                                        if (CommonUtil.isForeground(getActivity(), "LoginActivity")) {

                                                        } else {
                                                            ToastUtil.toastShort("token失效，请先登录！");
                                                            Intent intent = new Intent();
                                                            intent.setClass(getActivity(), LoginActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        ToastUtil.toastLong(result.getMessage());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable throwable, boolean isOnCallback) {
                                                LogUtil.d("请求出错：" + throwable.getMessage());
                                            }

                                            @Override
                                            public void onCancelled(CancelledException e) {
                                                LogUtil.d("请求被取消！");

                                            }

                                            @Override
                                            public void onFinished() {
                                                LogUtil.d("请求完成！");
                                                if (mBaseActivity != null) {
                                                    mBaseActivity.closeDialog();
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.toastShort("请勿重复点击");
                                }
                            }
                        });
                    } else {
                        // Rows with any status other than "1" hide the exception bar and the
                        // divider below it.
                        llException.setVisibility(View.GONE);
                        brttomView.setVisibility(View.GONE);
                    }

                    // stateCode "03" colours the status text with fourD, and every other code uses
                    // red. Because orderState is invisible on this tab, the colour shows only if
                    // that visibility changes.
                    if ("03".equals(bean.get("stateCode").toString())) {
                        orderState.setTextColor(getResources().getColor(R.color.fourD));
                    } else {
                        orderState.setTextColor(getResources().getColor(R.color.red));
                    }
                    break;
                // Tab 1 lists orders waiting to be started. A row shows the deadline 15 after
                // applyDate and a countdown to it, which posts refresh_list when it ends. The
                // exception bar is shown with a start button, and the refund button is hidden.
                case 1:
                    String orderNo = bean.get("orderId").toString();
                    btnfaterlin.setVisibility(View.GONE);
                    llException.setVisibility(View.VISIBLE);
                    tvStartContent.setText("启动设备");


                    orderId.setText(orderNo);
                    equipmentId.setText(bean.get("deviceNo").toString());
                    equipmentState.setText(bean.get("deviceRunTypeName").toString());
                    tvMachineState.setVisibility(View.INVISIBLE);
                    switch (bean.get("deviceType").toString()) {
                        case "0":
                            tvEquipmentName.setText("洗衣机");
                            break;
                        case "1":
                            tvEquipmentName.setText("吹风机");
                            break;
                        case "3":
                            tvEquipmentName.setText("洗鞋机");
                            break;
                    }

                    orderState.setVisibility(View.INVISIBLE);
                    switch (bean.get("orderStatus").toString()) {
                        case "0":
                            orderState.setText("未支付");
                            break;
                        case "1":
                            orderState.setText("已支付");
                            break;
                        case "2":
                            orderState.setText("退款中");
                            break;
                        case "3":
                            orderState.setText("退款完成");
                            break;
                        case "4":
                            orderState.setText("运行中");
                            break;
                        case "5":
                            orderState.setText("已完成");
                            break;
                        case "6":
                            orderState.setText("待支付");
                            break;
                        case "7":
                            orderState.setText("已预约");
                            break;
                    }
                    pay.setText("截止时间：");
                    // The two-argument DateUtil.getTime returns the deadline as text for display,
                    // while the three-argument form below returns the milliseconds left until it.
                    payTime.setText(DateUtil.getTime(bean.get("applyDate").toString(), 15));
                    now = new Date(System.currentTimeMillis());

                    surplus.setText("超时剩余：");
                    refreshTime(DateUtil.getTime(bean.get("applyDate").toString(), 15, now), new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            MessageEvent event = new MessageEvent("refresh_list");
                            event.setMap(bean);
                            EventBus.getDefault().post(event);
                        }
                    });


                    llBackMoney.setVisibility(View.GONE);
                    // Start is guarded by both OnMultiClickListener and isLongFastClick.
                    rebootLin.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            if (Config.isLongFastClick()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("token", ACache.get(App.getContext()).getAsString("token"));
                                map.put("orderId", bean.get("orderId").toString());

                                String myJsonString = JSON.toJSONString(map);
                                try {
                                    if (mBaseActivity != null) {
                                        mBaseActivity.showDialog("正在启动...");
                                    }
                                    byte[] myByte = RSAUtils.encryptByPublicKey(myJsonString.getBytes(), PUBLIC_KEY);
                                    myJsonString = Base64Utils.encode(myByte);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("params", myJsonString);
                                    params.put("token", ACache.get(App.getContext()).getAsString("token"));
                                    HttpUtil.post("https://api.laundry.example/app/order/bespeakStartDevice", "" + System.currentTimeMillis(), params, new Callback.CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            try {
                                                byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), PUBLIC_KEY);
                                                HttpResult result = JsonUtil.json2HttpResult(new String(decodedData, "UTF-8"));
                                                if ("C10000".equals(result.getCode())) {
                                                    LogUtil.d("获取的数据内容：" + result.getData());
                                                    ToastUtil.toastLong(result.getMessage());
                                                    // On success, the alert is built now but shown 3 s
                                                    // later. Either button dismisses it, reloads this
                                                    // tab from page 0 and posts go_and_refresh_list with
                                                    // the row map, after putting goto = 0 into that same
                                                    // map, so the row's map in data gains the key as
                                                    // well.
                                                    UIAlertView uiAlertView = new UIAlertView(getActivity(), "温馨提示", "机器启动成功\n请前往 进行中 页面查看", "快快退下", "朕知道了");
                                                    uiAlertView.setCanceledOnTouchOutside(false);

                                                    uiAlertView.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                                        @Override
                                                        public void doLeft() {
                                                            uiAlertView.dismiss();
                                                            page = 0;
                                                            load(page, myMap, false);
                                                            MessageEvent event = new MessageEvent("go_and_refresh_list");
                                                            bean.put("goto", 0);
                                                            event.setMap(bean);
                                                            EventBus.getDefault().post(event);
                                                        }

                                                        @Override
                                                        public void doRight() {
                                                            uiAlertView.dismiss();
                                                            page = 0;
                                                            load(page, myMap, false);
                                                            MessageEvent event = new MessageEvent("go_and_refresh_list");
                                                            bean.put("goto", 0);

                                                            event.setMap(bean);
                                                            EventBus.getDefault().post(event);
                                                        }
                                                    });
                                                    // The success alert is shown 3 s after the reply
                                                    // arrives, if the screen is still there.
                                                    new Handler().postDelayed(new Runnable() {
                                                        public void run() {
                                                            if (getActivity() != null) {
                                                                uiAlertView.show();
                                                            }
                                                        }
                                                    }, 3000);
                                                } else if ("U10010".equals(result.getCode())) {

                                                    if (CommonUtil.isForeground(getActivity(), "LoginActivity")) {

                                                    } else {
                                                        ToastUtil.toastShort("token失效，请先登录！");
                                                        Intent intent = new Intent();
                                                        intent.setClass(getActivity(), LoginActivity.class);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    ToastUtil.toastLong(result.getMessage());
                                                }
                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        }

                                        // A network error toasts "系统错误". A cancelled request
                                        // toasts "取消支付". In every case onFinished closes the
                                        // loading dialog.
                                        @Override
                                        public void onError(Throwable throwable, boolean isOnCallback) {
                                            ToastUtil.toastShort("系统错误");
                                        }

                                        @Override
                                        public void onCancelled(CancelledException e) {
                                            LogUtil.d("取消支付！");
                                            ToastUtil.toastShort("取消支付");
                                        }

                                        @Override
                                        public void onFinished() {
                                            if (mBaseActivity != null) {
                                                mBaseActivity.closeDialog();
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.toastShort("请勿重复点击");
                            }
                        }
                    });
                    break;
                // Tab 2 lists unpaid orders. A row shows the order and its creation time, a
                // countdown to createDate plus 2 that posts refresh_list when it ends, and pay and
                // cancel buttons in btnfaterlin. orderState is given the device name here, but
                // stays invisible.
                case 2://未支付

                    btnfaterlin.setVisibility(View.VISIBLE);
                    llException.setVisibility(View.GONE);
                    orderId.setText(bean.get("orderId").toString());
                    orderState.setTextColor(getResources().getColor(R.color.black));
                    orderState.setVisibility(View.INVISIBLE);
                    equipmentId.setText(bean.get("deviceNo").toString());
                    tvMachineState.setVisibility(View.GONE);
                    switch (bean.get("deviceType").toString()) {
                        case "0":
                            tvEquipmentName.setText("洗衣机");
                            orderState.setText("洗衣机");
                            type = -1;
                            // The server's deviceWorkType code is first mapped to an index and
                            // then to a label. Any code outside "1" to "6" leaves type at -1,
                            // which falls to "未知". For example, washer code "4" becomes 3 and
                            // shows "单脱水".
                            switch (bean.get("deviceWorkType").toString()) {
                                case "1":
                                    type = 0;
                                    break;
                                case "2":
                                    type = 1;
                                    break;
                                case "3":
                                    type = 2;
                                    break;
                                case "4":
                                    type = 3;
                                    break;
                                case "5":
                                    type = 4;
                                    break;
                                case "6":
                                    type = 5;
                                    break;
                            }
                            switch (type) {

                                case 0:
                                    equipmentState.setText("加强洗");
                                    break;
                                case 1:

                                    equipmentState.setText("标准洗");
                                    break;
                                case 2:
                                    equipmentState.setText("快速洗");
                                    break;
                                case 3:
                                    equipmentState.setText("单脱水");
                                    break;
                                case 4:
                                    equipmentState.setText("加强+消毒");
                                    break;
                                case 5:
                                    equipmentState.setText("标准+消毒");
                                    break;
                                default:
                                    equipmentState.setText("未知");
                                    break;
                            }
                            break;
                        case "1":
                            tvEquipmentName.setText("吹风机");
                            orderState.setText("吹风机");
                            type = -1;
                            // Dryers use only codes "3" and "4": "3" shows "标准" and "4" shows
                            // "快速", and anything else shows "未知". These are the same two codes
                            // that onViewAttachedToWindow turns into run lengths of 6 and 3 for
                            // the timer.
                            switch (bean.get("deviceWorkType").toString()) {
                                case "3":
                                    type = 0;
                                    break;
                                case "4":
                                    type = 1;
                                    break;
                            }
                            switch (type) {
                                case 0:
                                    equipmentState.setText("标准");
                                    break;
                                case 1:
                                    equipmentState.setText("快速");
                                    break;
                                default:
                                    equipmentState.setText("未知");
                                    break;
                            }
                            break;
                        case "3":
                            tvEquipmentName.setText("洗鞋机");
                            orderState.setText("洗鞋机");
                            type = -1;
                            // Shoe-machine codes "1" to "4" become indexes 0 to 3, which show
                            // "加强+消毒", "标准+消毒", "加强" and "标准" in that order.
                            switch (bean.get("deviceWorkType").toString()) {
                                case "1":
                                    type = 0;
                                    break;
                                case "2":
                                    type = 1;
                                    break;
                                case "3":
                                    type = 2;
                                    break;
                                case "4":
                                    type = 3;
                                    break;
                            }
                            switch (type) {
                                case 0:
                                    equipmentState.setText("加强+消毒");
                                    break;
                                case 1:
                                    equipmentState.setText("标准+消毒");
                                    break;
                                case 2:
                                    equipmentState.setText("加强");
                                    break;
                                case 3:
                                    equipmentState.setText("标准");
                                    break;
                            }

                            break;
                        default:
                            orderState.setText("未知设备");
                            equipmentState.setText("未知");
                            break;
                    }


                    pay.setText("下单时间：");
                    payTime.setText((bean.get("createDate").toString()));
                    // finishTime receives createDate but stays GONE on this tab, so the countdown
                    // view shows in its place.
                    finishTime.setVisibility(View.GONE);
                    mCvCountdownView.setVisibility(View.VISIBLE);
                    finishTime.setText(bean.get("createDate").toString());
                    surplus.setText("超时时间：");
                    now = new Date(System.currentTimeMillis());
                    refreshTime(DateUtil.getTime(bean.get("createDate").toString(), 2, now), new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            MessageEvent event = new MessageEvent("refresh_list");
                            event.setMap(bean);
                            EventBus.getDefault().post(event);
                        }
                    });

                    // The pay button opens ConfirmOrder with the row map as the extra
                    // stringObjectMap. The cast needs the map's runtime class to be Serializable,
                    // or it throws ClassCastException when the button is clicked.
                    startUpLay.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            Intent intent = new Intent(context, ConfirmOrder.class);
                            intent.putExtra("stringObjectMap", (Serializable) bean);
                            startActivity(intent);
                        }
                    });
                    cancelOrderLay.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            // Cancelling asks first. The right button sends cancelOrder only when
                            // the repeat-click guard allows it; success reloads page 0, and
                            // onFinished closes the alert. When the guard refuses, nothing is sent
                            // and the alert stays open.
                            UIAlertView uiAlertView = new UIAlertView(getContext(), "温馨提示", "是否取消订单?", "取消", "确定");
                            uiAlertView.show();
                            uiAlertView.setClicklistener(new UIAlertView.ClickListenerInterface() {
                                @Override
                                public void doLeft() {
                                    uiAlertView.dismiss();
                                }

                                @Override
                                public void doRight() {
                                    if (Config.isLongFastClick()) {
                                        try {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("token", ACache.get(App.getContext()).getAsString("token"));
                                            map.put("orderId", bean.get("orderId").toString());
                                            String myJsonString = JSON.toJSONString(map);
                                            byte[] myByte = RSAUtils.encryptByPublicKey(myJsonString.getBytes(), PUBLIC_KEY);
                                            myJsonString = Base64Utils.encode(myByte);
                                            Map<String, String> params = new HashMap<>();
                                            params.put("params", myJsonString);
                                            params.put("token", ACache.get(App.getContext()).getAsString("token"));
                                            HttpUtil.post("https://api.laundry.example/app/order/cancelOrder", "" + System.currentTimeMillis(), params, new Callback.CommonCallback<String>() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    try {
                                                        byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), PUBLIC_KEY);
                                                        HttpResult result = JsonUtil.json2HttpResult(new String(decodedData, "UTF-8"));
                                                        if ("C10000".equals(result.getCode())) {

                                                            LogUtil.d("获取的数据内容：" + result.getData());
                                                            page = 0;
                                                            load(page, myMap, false);
                                                            ToastUtil.toastShort(result.getMessage());
                                                        } else if ("U10010".equals(result.getCode())) {

                                                            if (CommonUtil.isForeground(getActivity(), "LoginActivity")) {

                                                            } else {
                                                                ToastUtil.toastShort("token失效，请先登录！");
                                                                Intent intent = new Intent();
                                                                intent.setClass(getActivity(), LoginActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        } else {
                                                            ToastUtil.toastLong(result.getMessage());
                                                        }
                                                    } catch (Exception e) {

                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable throwable, boolean isOnCallback) {
                                                    LogUtil.d("出现错误：" + throwable.getMessage());
                                                }

                                                @Override
                                                public void onCancelled(CancelledException e) {
                                                    LogUtil.d("取消请求！");
                                                }

                                                @Override
                                                public void onFinished() {
                                                    uiAlertView.dismiss();
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });


                    break;
            }

        }

        //时间倒计时方法1：已知倒计时的毫秒数
        public void refreshTime(long time) {
            if (time > 0) {
                mCvCountdownView.start(time); // 开始倒计时
            } else {
                mCvCountdownView.stop();
                mCvCountdownView.allShowZero();
            }
        }

        //时间倒计时方法2：已知倒计时的毫秒数，结束时回调监听
        public void refreshTime(long time, CountdownView.OnCountdownEndListener onCountdownEndListener) {
            if (time > 0) {
                mCvCountdownView.start(time); // 开始倒计时
                mCvCountdownView.setOnCountdownEndListener(onCountdownEndListener);
            } else {
                mCvCountdownView.stop();
                mCvCountdownView.allShowZero();
            }
        }


        public Map<String, Object> getBean() {
            return mItemInfo;
        }

        public CountdownView getCvCountdownView() {
            return mCvCountdownView;
        }
    }

    /**
     * Passed to setEmptyView in onCreateView, so the list can show this image while it has no
     * rows.
     */
    @BindView(R.id.empty_view)
    ImageView empty_view;


    public static final String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    private static final String PUBLIC_KEY = HttpUrl.PUBLIC_KEY;
    private Context context;
    /**
     * Caps load-more. Because page starts at 0, requests for pages 0 to 100 can be sent; after
     * that, a pull only closes the footer.
     */
    private int totalPage = 100;//总页数上限
    /**
     * Sent as startIndex. Every refresh path sets it back to 0 before calling load(page, myMap,
     * false).
     */
    private int page = 0;
    protected boolean isCreate = false;
    protected boolean isFirst = true;
    /**
     * The filter that load encrypts: the token read once in onCreate, plus the orderStatus for
     * this tab.
     */
    private Map<String, String> myMap = new HashMap<>();
    /**
     * The same list object the adapter renders, so the fragment and MyAdapter share every change
     * made to it.
     */
    List<Map<String, Object>> data = new ArrayList<>();
    private long fiveMin = 300000L;
    private long threeMin = 180000L;
    private boolean isFirstCountDown = false;
    private BaseActivity mBaseActivity;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    @BindView(R.id.mRecyclerView)
    EmptyRecyclerView mRecyclerView;

    private MyAdapter mAdapter;
    /**
     * The tab index from the arguments. Values 0, 1 and 2 select branches in onCreate, bindData
     * and onViewAttachedToWindow; any other value leaves orderStatus out of the filter and leaves
     * rows unfilled.
     */
    private int mPage;

    /**
     * Creates the fragment for one tab; the index is stored in the arguments under
     * MERCHANT_DETAILS_PAGE and read back in onCreate.
     */
    public static TaskCommonFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        TaskCommonFragment fragment = new TaskCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        // Arguments exist only when the fragment was made through newInstance; otherwise
        // getArguments() is null and this line throws.
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        // The application context, which outlives the activity, is used to inflate rows and to
        // build the ConfirmOrder intent.
        context = getActivity().getApplicationContext();
        if (getActivity() instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) getActivity();
        }
        // The token is captured once here. load sends a freshly read token beside params on each
        // call, but the encrypted filter keeps this value.
        myMap.put("token", ACache.get(App.getContext()).getAsString("token"));
        switch (mPage) {
            case 0:
                myMap.put("orderStatus", "0");
                break;
            case 1:
                myMap.put("orderStatus", "1");
                break;
            case 2:
                myMap.put("orderStatus", "2");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registering here and unregistering in onDestroyView ties the EventBus subscription to
        // the lifetime of the view and of its bound fields.
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAdapter = new MyAdapter(context, data);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(empty_view);
        // isFirst persists on the fragment instance, so the first load happens only on the first
        // view creation; later views rely on setUserVisibleHint and events. When the user is
        // logged out, the list is emptied instead of loaded.
        if (isFirst) {
            isFirst = false;
            if (SPUtil.getInstance().getBoolean("isLogin", false)) {
                page = 0;
                load(page, myMap, false);
            } else {
                data.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // Load-more increments page before the check: at page 100, the next pull makes 101, which
        // is above totalPage, so it only closes the footer. finishLoadmore(1500) and
        // finishRefresh(1500) close after 1.5 s whatever the request does, and a refresh while
        // logged out sends nothing.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                page++;
                if (page <= totalPage) {
                    if (SPUtil.getInstance().getBoolean("isLogin", false)) {
                        refreshLayout.finishLoadmore(1500);
                        load(page, myMap, true);

                    } else {
                        refreshLayout.finishLoadmore();

                    }
                } else {
                    refreshLayout.finishLoadmore();

                }


            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1500);
                if (SPUtil.getInstance().getBoolean("isLogin", false)) {
                    page = 0;
                    load(page, myMap, false);

                }
            }
        });

        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible after onCreate and the user is logged in, page 0 is
        // reloaded and the method returns. In every other case once the adapter exists, whether
        // the tab is being hidden or shown while logged out, the list is cleared and page 0 is
        // still requested.
        if (isVisibleToUser && isCreate) {

            if (SPUtil.getInstance().getBoolean("isLogin", false)) {
                page = 0;
                load(page, myMap, false);
                return;
            }
        }
        if (mAdapter != null) {
            data.clear();
            page = 0;
            load(page, myMap, false);
            mAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Endpoint for the paged order list that load posts to.
     */
    private String url = "https://api.laundry.example/app/order/selOrderList";

    //加载任务列表
    private void load(int startIndex, Map<String, String> filter, final boolean isdown) {

        // Fetches one page of 10 orders for filter, sending startIndex unchanged. With isdown
        // false (refresh), the list is cleared before the new rows are added; with true (load
        // more), they are appended. A code other than C10000 or U10010 toasts the server message,
        // except C10002, and on a refresh it still clears the list. Network errors and decode
        // failures only log and leave data as it was.
        try {
            byte[] myByte = RSAUtils.encryptByPublicKey(JSON.toJSONString(filter).getBytes(), PUBLIC_KEY);
            String myJsonString = Base64Utils.encode(myByte);
            Map<String, String> map = new HashMap<>();
            map.put("params", myJsonString);
            map.put("token", ACache.get(App.getContext()).getAsString("token"));
            map.put("startIndex", String.valueOf(startIndex));
            map.put("pageSize", "10");
            HttpUtil.post(url, "" + System.currentTimeMillis(), map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {

                    try {
                        byte[] decodedData = RSAUtils.decryptByPublicKey(Base64Utils.decode(response), PUBLIC_KEY);
                        HttpResult result = JsonUtil.json2HttpResult(new String(decodedData, "UTF-8"));
                        if ("C10000".equals(result.getCode())) {
                            LogUtil.d("获取的数据内容：" + result.getData());
                            List<Map<String, Object>> list = JsonUtil.json2list(result.getData());
                            // Clearing and notifying before addAll keeps the adapter from holding
                            // stale positions while the new page is appended.
                            if (!isdown) {//刷新
                                data.clear();
                                mAdapter.notifyDataSetChanged();

                            }

                            if (list != null && list.size() != 0) {
                                data.addAll(list);
                                mAdapter.notifyDataSetChanged();

                            }
                        } else if ("U10010".equals(result.getCode())) {
                            if (CommonUtil.isForeground(getActivity(), "LoginActivity")) {

                            } else {
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            if (!"C10002".equals(result.getCode())) {
                                ToastUtil.toastLong(result.getMessage());
                            }
                            if (!isdown) {//刷新
                                data.clear();
                                mAdapter.notifyDataSetChanged();

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    LogUtil.d("请求出错：" + throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {
                    LogUtil.d("请求被取消！");

                }

                @Override
                public void onFinished() {
                    LogUtil.d("请求完成！");


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final MessageEvent event) {

        if (event.getMessage().equals("update_task_from_refresh")) {

            if (SPUtil.getInstance().getBoolean("isLogin", false)) {
                page = 0;
                load(page, myMap, false);
                return;
            }

        }
        if (event.getMessage().equals("update_task")) {

            if (SPUtil.getInstance().getBoolean("isLogin", false)) {

                // Reloads 2 s later, letting the main thread (this subscriber runs in MainThread
                // mode) go on meanwhile.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        page = 0;
                        load(page, myMap, false);
                    }
                }, 2000);
                return;
            }

        }

        // The payment-success dialog appears only on the mPage 1 list.
        if (event.getMessage().equals("show_dialog") && mPage == 1) {
            final UIAlertView alertViews = new UIAlertView(getActivity(), "温馨提示", "支付成功\n如有问题请拨打客服电话", "快快退下", "朕知道了");
            alertViews.show();
            alertViews.setCanceledOnTouchOutside(false);

            alertViews.setClicklistener(new UIAlertView.ClickListenerInterface() {
                @Override
                public void doLeft() {
                    alertViews.dismiss();
                }

                @Override
                public void doRight() {
                    alertViews.dismiss();

                }
            });


        } else if (event.getMessage().equals("refresh_list")) {
            // List.remove(Object) compares maps by content and drops the first equal row. The map
            // posted is normally the very row object, taken from data by the adapter or holder.
            data.remove(event.getMap());
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (!SPUtil.getInstance().getBoolean("isLogin", false)) {
            // Logged out, an update clears the list; logged in, other screens' events leave it.
            data.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbind, ButterKnife's bound views are null. Delayed reloads still pending call
        // load, which touches only data and mAdapter, not those views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
