/*
 * Shows a paged, pull-to-refresh list of devices loaded from the server, with the request shaped
 * by the "flag" extra that the launching screen passes. initData builds one parameter map from the
 * intent extras and the cached token, attaches the adapter to totalList and requests page 0. The
 * refresh listener then calls load again, either with page reset to 0 or with page incremented.
 * load encrypts the map, posts it with the page index and decrypts the reply. It then replaces or
 * extends totalList, the list the adapter draws from, or sends the user to the login screen when
 * the server reports an expired token.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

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
import com.galtalio.weilaixi.wlx.amodule.person.activity.LoginActivity;
import com.galtalio.weilaixi.wlx.amodule.wash.adapter.NearAdp;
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

public class EquimentList extends BaseActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.equipment_list)
    ListView equipmentList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    private Context mContext = this;

    private NearAdp adp;

    /**
     * Backing list shared with the adapter, which is built over this same instance. A refresh
     * clears it and a load-more appends to it, and rows only appear after notifyDataSetChanged.
     */
    private List<Map<String,Object>> totalList  = new ArrayList<Map<String, Object>>();
    /**
     * Fixed ceiling on page; it is never updated from the server's reply.
     */
    private int totalPage = 100;//总页数上限
    /**
     * Zero-based page counter, sent as startIndex.
     */
    private int page = 0;

    /**
     * Request parameters filled once in initData and reused unchanged for every page; only the
     * page index, sent outside this map, differs between calls.
     */
    Map<String,String> mymap = new HashMap<String, String>();

    private String myurl = null;//接口地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equiment_list);
        // Binding must run before initView, because titleText and titleLay are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        titleText.setText("设备列表");
        //如果沉浸修改顶部状态栏边距
        if (isImmerse()) {
            // The title bar is made taller by the status bar height so its content sits below a
            // translucent status bar; for example, a 96 px base height and a 72 px status bar give
            // 168 px.
            float statusBarHeight = DisplayUtil.getStatusBarHeight((EquimentList)mContext);
            float settitleheight = getResources().getDimension(R.dimen.y36);//原始高度
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            params.height = (int) (settitleheight+statusBarHeight);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);

        }
    }

    private void initData() {
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        String searchfind = intent.getStringExtra("findText");
        // The "near" case adds coordinates and the caller's device type. "search" and "common"
        // send an empty deviceType, and "common" uses the user's common-devices endpoint instead
        // of the device search one.
        switch (flag){
            case "near":
                myurl = "https://api.washapp.example/app/home/selDevices";
                mymap.put("lng",intent.getStringExtra("lng"));
                mymap.put("lat",intent.getStringExtra("lat"));
                mymap.put("deviceType",intent.getStringExtra("deviceType"));
                adp = new NearAdp(mContext,totalList);
                break;
            case "search":
                myurl = "https://api.washapp.example/app/home/selDevices";
                mymap.put("deviceType","");
                adp = new NearAdp(mContext,totalList);
                break;
            case "common":
                myurl = "https://api.washapp.example/app/user/selCommonDevices";
                mymap.put("deviceType","");
                adp = new NearAdp(mContext,totalList);
                break;
            default:myurl = "https://api.washapp.example/app/home/selDevices";
                break;
        }
        // The token travels both inside the encrypted params and again as a plain field added in
        // load.
        mymap.put("token", ACache.get(App.getContext()).getAsString("token"));
        equipmentList.setAdapter(adp);
        // The search text from FindCodeActivity goes in as "condition"; screens that pass no
        // findText put null here.
        mymap.put("condition",searchfind);
        page = 0;
        // The first request uses isdown false, so the result replaces whatever the list holds.
        load(myurl,mymap,page,false);
        //下拉刷新，上拉加载
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the check, so with totalPage 100 the pages 1 through 100
                // are requested. Later attempts only close the footer while page keeps counting
                // up.
                page++;
                if (page <= totalPage) {
                    // The footer closes after 1.5 s on its own timer, independent of when the
                    // response arrives.
                    refreshlayout.finishLoadmore(1500);
                    load(myurl,mymap,page,true);//请求数据
                } else {

                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 0 and passes isdown false so the new rows replace the
                // old ones.
                page = 0;
                refreshlayout.finishRefresh(1500);
                load(myurl,mymap,page,false);//请求数据
            }
        });
    }

    /**
     * Requests one page of 10 rows; isdown true appends to totalList and false replaces it. If
     * building or encrypting the request throws, the error is printed and no request is sent.
     */
    private void load(final String url, final Map<String,String> map,int startIndex, final boolean isdown){
        try {
            Map<String, String> myMap = new HashMap<>();
            // The map is serialised to JSON, RSA-encrypted with HttpUrl.PUBLIC_KEY and
            // Base64-encoded into a single "params" field.
            myMap.put("params", Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(map).getBytes(), HttpUrl.PUBLIC_KEY)));
            myMap.put("token", ACache.get(App.getContext()).getAsString("token"));
            // The page counter is sent as is, not multiplied by pageSize; page 2 goes out as "2".
            myMap.put("startIndex", String.valueOf(startIndex));
            myMap.put("pageSize", "10");
            HttpUtil.post(url, System.currentTimeMillis()+"", myMap, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply body is Base64 text that is decoded, decrypted with the same
                        // public key and read as UTF-8 JSON.
                        byte[] decrypted = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                        String content = new String(decrypted, "UTF-8");
                        HttpResult httpResult = JsonUtil.json2HttpResult(content);
                        if ("C10000".equals(httpResult.getCode())) {
                            LogUtil.d("获取的数据内容：" + httpResult.getData());
                            // The list is cleared only for a replace, so a refresh that returns no
                            // rows leaves an empty list and shows the toast.
                            if (!isdown) {

                                totalList.clear();
                            }

                            List<Map<String,Object>> rows = JsonUtil.json2list(httpResult.getData());
                            // An empty load-more page keeps the existing rows and only shows "no
                            // data".
                            if (rows.size() != 0){
                                totalList.addAll(rows);
                            }else {
                                ToastUtil.toastShort("暂无数据");
                            }

                            // Notifying even when nothing was added makes a cleared list redraw as
                            // empty.
                            adp.notifyDataSetChanged();

                        }else if("U10010".equals(httpResult.getCode())){
                            //token失效，跳转到登录页面
                            if (!(CommonUtil.isForeground(EquimentList.this, "LoginActivity"))) {
                                ToastUtil.toastShort("token失效，请先登录！");
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                EquimentList.this.startActivity(intent);
                            }
                        }else {

                            ToastUtil.toastLong(httpResult.getMessage());
                        }
                    } catch (Exception e) {
                        // Decode, decrypt or parse failures land here and leave totalList and the
                        // adapter unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors are only logged; the refresh or load-more indicator still
                    // closes on its 1.5 s timer.
                    LogUtil.d("请求出错："+ex.getMessage());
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

    @OnClick(R.id.back_img)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
