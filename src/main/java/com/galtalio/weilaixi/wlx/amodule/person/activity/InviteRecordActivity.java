/*
 * Shows a paged list of invite records in a list view and lets the user step backward and forward
 * through the pages with two arrow buttons. initView sizes the title bar and the list container,
 * then initData attaches an adapter to a shared totalList and requests page 0. Each load posts the
 * page index with an RSA-encrypted token, decrypts the reply and replaces totalList with the
 * returned rows. The page field is changed by the click handler before each request and is moved
 * back by the response handler when a page comes back empty.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.adapter.InviteRecordAdp;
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

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请记录界面
 */
public class InviteRecordActivity extends BaseActivity {

    private Context mContext = this;
    @BindView(R.id.myListView)
    ListView myListView;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.div)
    LinearLayout div;
    private InviteRecordAdp adp = null;
    private List<Map<String, Object>> totalList = null;

    /**
     * Upper bound for forward paging only; it is fixed here and never updated from a server reply,
     * so page can reach at most 100.
     */
    private int totalPage = 100;
    /**
     * Zero-based page counter, sent as startIndex on every request.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        if (isImmerse()) {
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            // In immersive mode the status bar overlaps the window, so the title bar height is the
            // y36 dimension plus the status bar height, keeping its content below the status bar.
            params.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight((InviteRecordActivity) mContext));
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            titleLay.setLayoutParams(params);
        }

        int screenHeight = DisplayUtil.getScreenHeight(mContext);
        ViewGroup.LayoutParams params = div.getLayoutParams();
        // Integer arithmetic, for example a 1920 px screen gives 1920 * 49 / 100 = 940 px of
        // height and a bottom padding of 1920 / 14 = 137 px.
        params.height = screenHeight * 49 / 100;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        div.setLayoutParams(params);

        div.setPadding(0, 0, 0, screenHeight/14);
    }

    private void initData() {
        // The adapter keeps this same list instance, so later loads must mutate it in place rather
        // than assign a new list.
        totalList = new ArrayList<>();
        adp = new InviteRecordAdp(mContext, totalList);
        myListView.setAdapter(adp);

        load(page);
    }

    /**
     * 获取邀请记录
     */
    private void load(int pageNo){
        try {


        Map<String, String> tokenMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();

        //封装token
        tokenMap.put("token", ACache.get(App.getContext()).getAsString("token"));
        // The token is wrapped as a one-key JSON object, RSA-encrypted with the app public key and
        // Base64-encoded; the plain token is also sent separately below.
        String encryptData = Base64Utils.encode(RSAUtils.encryptByPublicKey(JSON.toJSONString(tokenMap).getBytes(), HttpUrl.PUBLIC_KEY));

        //请求参数
        params.put("params", encryptData);
        //token
        params.put("token", ACache.get(App.getContext()).getAsString("token"));
        //起始页码
        params.put("startIndex", pageNo+"");
        //每页条目数
        params.put("pageSize", "10");


        HttpUtil.post("https://api.backend.example/app/user/selInviteUsers", "" + System.currentTimeMillis(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // 解密返回结果
                    byte[] decryptData = RSAUtils.decryptByPublicKey(Base64Utils.decode(result), HttpUrl.PUBLIC_KEY);
                    HttpResult httpres = JsonUtil.json2HttpResult(new String(decryptData, "UTF-8"));

                    if ("C10000".equals(httpres.getCode())) {
                        //获取成功
                        LogUtil.d("获取成功！");

                        List<Map<String, Object>> list = JsonUtil.json2list(httpres.getData());
                        // An empty page keeps the previous rows on screen and steps the counter
                        // back, for example clicking forward from page 3 sets page to 4, and an
                        // empty reply resets it to max(3, 0) = 3.
                        if(list.size() == 0){
                            ToastUtil.toastShort("暂无数据");
                            page = Math.max(pageNo - 1, 0);
                        }else{
                            // Rows are replaced rather than appended, so the list only ever shows
                            // the current page.
                            totalList.clear();
                            totalList.addAll(list);
                            adp.notifyDataSetChanged();
                        }

                    } else if ("U10010".equals(httpres.getCode())) {
                        //token失效
                        if (!CommonUtil.isForeground(InviteRecordActivity.this, "LoginActivity")) {
                            ToastUtil.toastShort("token失效，请重新登录！");
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.toastLong(httpres.getMessage());
                    }
                } catch (Exception e) {
                    // Decryption or parsing failures are only printed; the list and page counter
                    // stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击监听
     */
    @OnClick({R.id.back_img, R.id.img_before, R.id.img_after})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_before://前翻

                // The counter is decremented before the request is sent, so the button state
                // follows the click even if the request later fails.
                if(page >= 1){
                    page--;
                    load(page);
                }else{
                    ToastUtil.toastShort("最前一页了");
                }

                break;
            case R.id.img_after://后翻

                // Allowed while page is below 100, so the last requested page is 100.
                if(page < totalPage){
                    page++;
                    load(page);
                }else{
                    ToastUtil.toastShort("最后一页了");
                }

                break;
            case R.id.back_img://返回按钮

                finish();

                break;
        }
    }

}
