/*
 * Shows one tab of wallet transaction records as a pull-to-refresh list. newInstance stores a tab
 * index in the arguments. When the tab becomes visible, setUserVisibleHint turns that index into a
 * selType filter in myMap and loads page 0. load encrypts myMap with RSA and Base64, posts it with
 * paging fields, then decrypts the reply; on the success code it replaces or extends the shared
 * data list that CommonAdapter renders. The refresh layout's callbacks drive paging through the
 * page counter, and CommonAdapter maps each record's operationType to a label and icon.
 */
package com.galtalio.weilaixi.wlx.amodule.person.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.task.adapter.DividerItemDecoration;
import com.galtalio.weilaixi.wlx.app.App;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.cache.ACache;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.HttpUrl;
import com.galtalio.weilaixi.wlx.http.bean.base.HttpResult;
import com.galtalio.weilaixi.wlx.utils.Base64Utils;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.EmptyRecyclerView;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.LogUtil;
import com.galtalio.weilaixi.wlx.utils.RSAUtils;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class BillDetailsCommonFragment extends BaseFragment {
    /**
     * Argument key for the tab index; IntegralCommonFragment uses the same key string.
     */
    public final static String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    /**
     * Tab index read from the arguments in setUserVisibleHint rather than onCreate, expected to be
     * 0, 1 or 2.
     */
    private int mPage;
    @BindView(R.id.mRecyclerView)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    ImageView emptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built in onCreateView over the data list itself, so load only has to change data and notify.
     */
    private CommonAdapter mAdapter;
    Unbinder unbinder;

    private Context context;


    public BillDetailsCommonFragment() {
    }

    /**
     * Factory the host should use so the tab index is in the arguments; for example newInstance(1)
     * later sends selType "2".
     */
    public static BillDetailsCommonFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        BillDetailsCommonFragment fragment = new BillDetailsCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached, because getActivity() is dereferenced here.
        context = getActivity().getApplicationContext();
    }


    //接收数据
    private Map<String, String> myMap = new HashMap<String, String>();
    /**
     * Backing list shared with mAdapter; a refresh clears it before adding, a load-more appends.
     */
    List<Map<String, Object>> data = new ArrayList<>();
    /**
     * page is the index sent as startIndex; totalPage caps load-more and keeps its initial 100 in
     * this class, so load-more stops once page passes 100.
     */
    private int totalPage = 100, page = 0;//收到数据的页码与总页码
    protected boolean isCreate = false;
    protected boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        emptyView.setImageResource(R.drawable.pic_details);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter(R.layout.item_billdeatils_class, data);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(emptyView);

        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The counter is advanced before the check, so with totalPage 100 the last request
                // is page 100 and the next pull only closes the footer.
                page++;
                if (page <= totalPage) {
                    // Closes the footer after 1.5 s whether or not the response has arrived.
                    refreshlayout.finishLoadmore(1500);
                    load(page, myMap, true);
                } else {
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets to page 0 and passes isdown false, so the reply replaces the list
                // instead of being appended.
                refreshlayout.finishRefresh(1500);
                page = 0 ;
                load(page, myMap, false);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to this tab, so each visit reloads page 0 and replaces the list.
        if (isVisibleToUser) {
            mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
            // The token is read from the cache again on each visit, so a newer login is picked up.
            myMap.put("token", ACache.get(App.getContext()).getAsString("token"));
            // Tab 0, 1 and 2 map to selType "1", "2" and "3"; any other index leaves selType out
            // of the query.
            switch (mPage) {
                case 0:
                    myMap.put("selType", "1");
                    break;
                case 1:
                    myMap.put("selType", "2");
                    break;
                case 2:
                    myMap.put("selType", "3");
                    break;
            }
            page = 0;
            load(page, myMap, false);
        }
    }

    /**
     * pageNo becomes startIndex with a fixed pageSize of 10; isdown true appends the reply, false
     * replaces the list. The callback runs later, so data and mAdapter change asynchronously.
     */
    private void load(int pageNo, Map<String, String> queryMap, boolean isdown) {
        try {
            Map<String, String> requestParams = new HashMap<>();
            // The filter map is serialized to JSON, encrypted with the shared public key and
            // Base64-encoded; a failure here lands in the outer catch and no request is sent.
            requestParams.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(queryMap).getBytes(),
                    HttpUrl.PUBLIC_KEY)));
            // The token is also sent in plain form next to the encrypted copy inside params.
            requestParams.put("token", ACache.get(App.getContext()).getAsString("token"));
            requestParams.put("startIndex",String.valueOf(pageNo));
            requestParams.put("pageSize", "10");
            HttpUtil.post("https://api.wallet-service.example/app/user/selWalletList", System.currentTimeMillis() + "", requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try{
                        // The reply is Base64 text, decrypted with the same public key before
                        // being read as UTF-8 JSON.
                        byte[] bytes = RSAUtils.decryptByPublicKey(Base64Utils.decode(result),
                                HttpUrl.PUBLIC_KEY);
                        HttpResult jsonResult = JsonUtil.json2HttpResult(new String(bytes, "UTF-8"));
                        // Only this code changes the list; its data field is parsed as a JSON
                        // array of row maps.
                        if ("C10000".equals(jsonResult.getCode())) {
                            LogUtil.d("登出成功！");
                            List<Map<String, Object>> list = JsonUtil.json2list(jsonResult.getData());
                            if (!isdown) {
                                data.clear();
                            }
                            data.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        } else if ("U10010".equals(jsonResult.getCode())) {
                            // Shows the token toast and opens LoginActivity, skipped when
                            // LoginActivity is already in front so repeated replies do not stack
                            // login screens.
                            if(!CommonUtil.isForeground(getActivity(), "LoginActivity")){
                                ToastUtil.toastShort("token失效，请重新登录！");
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // Any other code shows the server's message.
                            ToastUtil.toastLong(jsonResult.getMessage());
                        }

                    }catch (Exception e){
                        // Decryption or parse errors are only printed, and the list stays as it
                        // was.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors are only logged; unlike IntegralCommonFragment, the page
                    // counter is not rolled back here.
                    LogUtil.d("请求出错，" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogUtil.d("请求取消！");
                }

                @Override
                public void onFinished() {
                    LogUtil.d("请求结束！");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Binds one record per row; paidAmount, createDate and symbol must be present, since
     * toString() is called on each.
     */
    class CommonAdapter extends BaseQuickAdapter<Map<String, Object>> {
        int mLayoutId;

        public CommonAdapter(int layoutResId, List<Map<String, Object>> data) {
            super(layoutResId, data);
            mLayoutId = layoutResId;
        }

        @Override
        public void convert(BaseViewHolder holder, Map<String, Object> data) {
            String money = data.get("paidAmount").toString();
            String type = "other";
            // Records without operationType get a value that matches none of the branches below.
            if(data.containsKey("operationType")){
                type = data.get("operationType").toString();
            }
            // operationType "0", "1", "2" and "3" pick the label and icon; other values set
            // neither.
            if ("2".equals(type)) {
                holder.setText(R.id.consumption_type, "退款");
                holder.setImageResource(R.id.status_img, R.drawable.pic_tuikuan);
            } else if ("0".equals(type)) {
                holder.setText(R.id.consumption_type, "钱包充值");
                holder.setImageResource(R.id.status_img, R.drawable.pic_chongzhi);
            } else if ("1".equals(type)) {
                holder.setText(R.id.consumption_type, "支付");
                holder.setImageResource(R.id.status_img, R.drawable.pic_xiaofei);
            } else if ("3".equals(type)) {
                holder.setText(R.id.consumption_type, "积分兑换");
                holder.setImageResource(R.id.status_img, R.drawable.pic_balance);
            }
            holder.setText(R.id.consumption_time, data.get("createDate").toString());
            // The amount is the symbol text followed by the paidAmount text, for example "$" and
            // "5.00" give "$5.00".
            holder.setText(R.id.moneyText, data.get("symbol").toString()+money);
        }
    }


}
