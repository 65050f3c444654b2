/*
 * Shows a paged list that is either notification messages or repair records, chosen by the boolean
 * "flag" intent extra. That flag sets the title, the endpoint, the adapter mode and the screen a
 * row opens. initData loads page 0. Pull-to-refresh reloads page 0 and replaces the list, while
 * load-more raises page and appends. Each request sends the token map RSA-encrypted as "params",
 * and a successful reply is decrypted and merged into totalList, the list the adapter displays.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.MessageAdp;
import com.galtalio.weilaixi.wlx.amodule.wash.activity.RepairActivity;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知消息 和  报修记录  公用一个   activity
 */
public class MessageActivity extends BaseActivity {

    private static final String PUBLIC_KEY = HttpUrl.PUBLIC_KEY;

    @BindView(R.id.message_list)
    ListView messageList;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private Context mContext = this;
    private MessageAdp adp;

    /**
     * Shared with the adapter by reference, so every change is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> totalList = new ArrayList<>();
    /**
     * Holds only the token, and this map is what gets encrypted into "params".
     */
    private Map<String, String> map = new HashMap<>();
    private boolean flag; //  用以区分通知消息和报修记录
    /**
     * Fixed at 100 in this file: after the 100th load-more page is 100 and loads, the next makes
     * it 101 and only ends the animation.
     */
    private int totalPage = 100;
    /**
     * Sent as startIndex; reset to 0 on first load and on refresh.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        // With no extra, the default false selects repair records.
        flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            titleText.setText("通知消息");
        } else {
            titleText.setText("报修记录");
        }
        if (isImmerse()) {
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((MessageActivity) mContext));
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }
    }

    @OnClick({R.id.back_img})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    private void initData() {
        map.put("token", ACache.get(App.getContext()).getAsString("token"));
        adp = new MessageAdp(mContext, totalList, flag);
        messageList.setAdapter(adp);
        page = 0;
        load(page, map, false);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                if (page <= totalPage) {
                    // The load-more animation ends after 1.5 s whatever the response does.
                    refreshlayout.finishLoadmore(1500);
                    load(page, map, true);
                } else {
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets to page 0, and load(…, false) clears totalList before adding the
                // reply.
                refreshlayout.finishRefresh(1500);
                page = 0;
                load(page, map, false);
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Map<String, Object> listMap = totalList.get(position);
                if (flag) { //  通知消息
                    intent.setClass(mContext, MessageDetailActivity.class);
                    // The row map is passed to the detail screen as the Serializable extra "list".
                    intent.putExtra("list", (Serializable) listMap);
                    startActivity(intent);
                } else {
                    //报修记录
                    intent.setClass(mContext, RepairActivity.class);
                    // Repair rows open RepairActivity with flag true and the row map.
                    intent.putExtra("flag", true);
                    intent.putExtra("list", (Serializable) listMap);
                    startActivity(intent);
                }
            }
        });
    }

    //数据请求
    private void load(int page, Map<String, String> map, final boolean isdown) {
        // The page and map parameters shadow the fields of the same name; the callers pass those
        // fields in.
        try {
            final Map<String, String> reqMap = new HashMap<>();
            String url = null;
            if (flag) {
                url = "https://api.washapp.example/app/user/selMessages";
            } else {
                url = "https://api.washapp.example/app/user/selDeviceRepairs";
            }
            // Only the token map is encrypted; startIndex and pageSize go as plain entries.
            reqMap.put("params", Base64Utils.encode(
                    RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(),
                            PUBLIC_KEY)));
            reqMap.put("token", ACache.get(App.getContext()).getAsString("token"));
            reqMap.put("startIndex", String.valueOf(page));
            // Pages hold 10 rows.
            reqMap.put("pageSize", "10");
            HttpUtil.post(url, System.currentTimeMillis() + "", reqMap, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), PUBLIC_KEY);
                        HttpResult httpResult = JsonUtil.json2HttpResult(new String(decrypted, "UTF-8"));
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            List<Map<String, Object>> list = JsonUtil.json2list(httpResult.getData());

                            // isdown false replaces the list and true appends to it: after a
                            // refresh of 10 rows, one load-more takes it to 20.
                            if (!isdown) {
                                totalList.clear();
                            }
                            totalList.addAll(list);
                            adp.notifyDataSetChanged();
                        } else if ("U10010".equals(httpResult.getCode())) {
                            // On "U10010" the login screen opens, unless LoginActivity is already
                            // in the foreground, so repeated replies do not stack login pages.
                            if (!CommonUtil.isForeground(MessageActivity.this, "LoginActivity")) {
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
                    // Errors are only logged; the list keeps its current rows.
                    LogUtil.d("请求出错：" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
