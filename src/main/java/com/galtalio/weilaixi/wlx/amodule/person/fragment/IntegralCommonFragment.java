/*
 * Shows one tab of points records as a pull-to-refresh list. onCreate reads the tab index and
 * fills myMap with the token and a queryType for the time range. onCreateView builds the list and
 * loads page 0 the first time only. load writes pageNo into that same map and posts it; on
 * errorCode 0 it reads totalPage and replaces or extends the data list that CommonAdapter renders,
 * while a failed load-more rolls the page counter back.
 */
package com.galtalio.weilaixi.wlx.amodule.person.fragment;

import android.content.Context;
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
import com.galtalio.weilaixi.wlx.amodule.task.adapter.DividerItemDecoration;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.http.bean.JsonResult;
import com.galtalio.weilaixi.wlx.utils.EmptyRecyclerView;
import com.galtalio.weilaixi.wlx.utils.JsonUtil;
import com.galtalio.weilaixi.wlx.utils.SPUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;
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

public class IntegralCommonFragment extends BaseFragment {
    /**
     * Same argument key string as in BillDetailsCommonFragment.
     */
    public final static String MERCHANT_DETAILS_PAGE = "MERCHANT_DETAILS_PAGE";
    private int mPage;
    @BindView(R.id.mRecyclerView)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    ImageView emptyView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CommonAdapter mAdapter;
    Unbinder unbinder;

    private Context context;

    public IntegralCommonFragment() {
    }

    public static IntegralCommonFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(MERCHANT_DETAILS_PAGE, page);
        IntegralCommonFragment fragment = new IntegralCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; tab 0, 1 and 2 pick the last week, last month and
        // last three months, and any other index sends no queryType.
        mPage = getArguments().getInt(MERCHANT_DETAILS_PAGE);
        context = getActivity().getApplicationContext();
        SPUtil.getInstance();
        // The token is read once at creation, and later loads reuse this value.
        myMap.put("token", SPUtil.getString("token", "token"));
        switch (mPage) {
            case 0:
                //近一周
                myMap.put("queryType", "lastweek");
                break;
            case 1:
                //最近一个月
                myMap.put("queryType", "lastmonth");
                break;
            case 2:
                //最近三个月
                myMap.put("queryType", "lastthreemonth");
                break;
        }
    }

    //接收数据
    private Map<String, String> myMap = new HashMap<String, String>();
    List<Map<String, Object>> data = new ArrayList<>();
    /**
     * totalPage is overwritten from each successful reply and caps load-more.
     */
    private int totalPage = 100, page = 0;//收到数据的页码与总页码
    protected boolean isCreate = false;
    protected boolean isFirst = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integral_common, container, false);
        unbinder = ButterKnife.bind(this, view);
        emptyView.setImageResource(R.drawable.pic_details);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter(R.layout.item_billdeatils_class, data);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(emptyView);


        // 首次创建视图时加载第一页
        if (isFirst) {
            isFirst = false;
            page = 0;
            load(page, myMap, false);
        }
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances before checking; for example, with totalPage 3, load-more requests
                // pages 1 to 3 and the next pull only closes the footer.
                page++;
                if (page <= totalPage) {
                    refreshlayout.finishLoadmore(1500);
                    load(page, myMap, true);
                } else {
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(1500);
                // Refresh restarts at page 0 and replaces the list.
                page = 0;
                load(page, myMap, false);
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when isCreate is set; otherwise the first load comes from onCreateView.
        if (isVisibleToUser && isCreate) {
            page = 0;
            load(page, myMap, false);
        }
    }

    private void load(int pageNo, Map<String, String> queryMap, boolean isdown) {
        // Changes the shared map, so the last pageNo stays in myMap until the next call overwrites
        // it.
        queryMap.put("pageNo", String.valueOf(pageNo));
        HttpUtil.post("https://api.wallet-service.example/app/user/selIntegrals", queryMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonResult jsonResult = JsonUtil.json2bean(result);
                // errorCode 0 means success; data then holds totalPage and an optional list.
                if (jsonResult.getErrorCode() == 0) {
                    Map dataMap = JsonUtil.json2map(jsonResult.getData());
                    // The cast needs totalPage to be an Integer in the parsed map; a missing value
                    // throws on unboxing.
                    totalPage = (Integer) dataMap.get("totalPage");
                    // On a refresh the old rows are dropped even if the reply has no list, which
                    // leaves the list empty.
                    if (!isdown) {
                        data.clear();
                    }
                    if (dataMap.containsKey("list")) {
                        List<Map<String, Object>> list = JsonUtil.json2list(dataMap.get("list").toString());
                        data.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShort(jsonResult.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toastShort("加载失败，请重试");
                // 加载更多失败时页码退回，下次仍加载这一页
                if (isdown) {
                    // Example: load-more raised page to 4 and failed, so page goes back to 3 and
                    // the next pull asks for 4 again.
                    page--;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Other setup over a given list; unlike onCreateView, it adds a click listener with an empty
     * handler and sets no empty view.
     */
    private void initAdapter(List<Map<String, Object>> mData) {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter(R.layout.item_billdeatils_class, mData);
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Binds one points record per row; type, createDate and integral must be present, since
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
            // Only the exact string "+" counts as a gain; any other type, including "-", shows the
            // deduction label.
            if ("+".equals(data.get("type").toString())) {
                holder.setText(R.id.consumption_type, "获得积分");
            } else {
                holder.setText(R.id.consumption_type, "扣除积分");
            }
            holder.setImageResource(R.id.status_img, R.drawable.pic_zuanshi);
            holder.setText(R.id.consumption_time, data.get("createDate").toString());
            // integral is shown as received, with no sign added.
            holder.setText(R.id.moneyText, data.get("integral").toString());
        }
    }
}
