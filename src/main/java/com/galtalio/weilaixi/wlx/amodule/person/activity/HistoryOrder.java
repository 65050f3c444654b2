/*
 * Shows a paged list of orders requested with orderStatus "3", backed by totalList, which the
 * HistoryOrderAdp adapter shares. initView sizes the title bar, and initData attaches the adapter,
 * loads page 0 and registers the pull-to-refresh and load-more handlers. load posts an
 * RSA-encrypted, Base64-encoded params payload with startIndex and a page size of 10. It decrypts
 * the reply and either replaces totalList on refresh or appends to it on load-more, then notifies
 * the adapter. The page field is the cursor the listeners share with load.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.HistoryOrderAdp;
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

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrder extends BaseActivity {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.historyorder_list)
    ListView historyorderList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private Context mContext;
    /**
     * The same instance is handed to the adapter and is only changed in place, never reassigned,
     * so notifyDataSetChanged redraws from it.
     */
    private List<Map<String, Object>> totalList = new ArrayList<>();
    private HistoryOrderAdp adp;
    /**
     * Fixed at 100 and not updated from any reply, so load-more stops only after page passes 100.
     */
    private int totalPage = 100;
    /**
     * Page cursor sent as startIndex; reset to 0 on first load and on refresh.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_history_order);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        titleText.setText("订单列表");

        if (isImmerse()) {
            ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
            layoutParams.height = (int) (DisplayUtil.getStatusBarHeight((HistoryOrder) mContext) + getResources().getDimension(R.dimen.y36));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(layoutParams);
        }
    }

    private void initData() {
        adp = new HistoryOrderAdp(mContext, totalList);
        historyorderList.setAdapter(adp);

        page = 0;
        // false means the first reply replaces the list instead of appending.
        load(page, false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // page is incremented before the check and stays incremented. Going from 100 to
                // 101 fails the check, so the footer is closed and no request is sent.
                page++;
                if (page <= totalPage) {
                    // The footer is closed after a 1500 ms delay whether or not the request has
                    // returned.
                    refreshLayout.finishLoadmore(1500);
                    load(page, true);
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor makes the next load-more request page 1 again.
                page = 0;
                refreshLayout.finishRefresh(1500);
                load(page, false);
            }
        });
    }

    /**
     * start is the page counter value sent as startIndex; isLoadMore chooses append over replace
     * when the reply arrives.
     */
    private void load(int start, final boolean isLoadMore) {
        try {
            Map<String, String> entity = new HashMap<>();
            Map<String, Object> params = new HashMap<>();
            params.put("token", ACache.get(App.getContext()).getAsString("token"));
            params.put("orderStatus", "3");
            // Request parameters are RSA-encrypted and Base64-encoded
            entity.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(params).getBytes(), HttpUrl.PUBLIC_KEY)));
            entity.put("token", ACache.get(App.getContext()).getAsString("token"));
            // startIndex and pageSize travel as plain fields outside the encrypted payload.
            entity.put("startIndex", String.valueOf(start));
            entity.put("pageSize", "10");
            HttpUtil.post("https://api.service-host.example/app/order/selOrderList", System.currentTimeMillis() + ""
                    , entity, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                String json = new String(RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY), "UTF-8");
                                HttpResult httpResult = JsonUtil.json2HttpResult(json);
                                if ("C10000".equals(httpResult.getCode())) {
                                    LogUtil.d("获取的数据内容：" + httpResult.getData());
                                    // Each map in the parsed data array becomes one adapter row.
                                    List<Map<String, Object>> temp = JsonUtil.json2list(httpResult.getData());
                                    // On refresh the old rows are cleared only after a successful
                                    // reply, so a failed refresh keeps what is shown.
                                    if (!isLoadMore) {
                                        totalList.clear();
                                    }
                                    totalList.addAll(temp);
                                    adp.notifyDataSetChanged();
                                } else if ("U10010".equals(httpResult.getCode())) {
                                    // U10010 means an expired token; login opens only if
                                    // LoginActivity is not already in front.
                                    if (!CommonUtil.isForeground(HistoryOrder.this, "LoginActivity")) {
                                        ToastUtil.toastShort("token失效，请先登录！");
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.toastLong(httpResult.getMessage());
                                }
                            } catch (Exception e) {
                                // A decrypt or parse failure is only printed; the list and adapter
                                // stay unchanged.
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
                            // There is no dialog here; the refresh and load-more indicators are
                            // closed by the timed finish calls in the listeners.
                            LogUtil.d("请求完成！");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back_img)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
