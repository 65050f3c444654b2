/*
 * Shows one offer-wall ad, identified by the id in the starting Intent, and lets the user open or
 * install its app. DiyOfferWallManager loads the offer through offerListener at start, on
 * pull-to-refresh and after a step is started. showOffer then fills the texts and the step list
 * and, on the first load only, fetches the icon and screenshots. openOrInstall launches the app if
 * it is installed; otherwise it downloads the APK with HttpUtil, shows progress and starts
 * installation. The downloading and installing flags are shared by the button label, the download
 * callbacks and onResume.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.yad.adapter.DetailDescListAdapter;
import com.galtalio.weilaixi.wlx.amodule.yad.adapter.DetailGridViewAdapter;
import com.galtalio.weilaixi.wlx.amodule.yad.bean.TaskDescObject;
import com.galtalio.weilaixi.wlx.amodule.yad.utils.NoScrollGridView;
import com.galtalio.weilaixi.wlx.amodule.yad.utils.NoScrollListView;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.http.HttpUtil;
import com.galtalio.weilaixi.wlx.utils.CommonUtil;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sawe.sdds.rd.os.df.DiyOffer;
import sawe.sdds.rd.os.df.DiyOfferWallManager;

/**
 * 积分墙广告详情：应用信息、截图、任务步骤；打开或下载安装应用，下拉刷新任务状态
 */
public class OfferWallAdDetailActivity extends BaseActivity implements DetailDescListAdapter.StartTaskInterface {

    /**
     * This Intent extra holds the id of the offer to show and is read with getStringExtra, so
     * callers must put it as a String.
     */
    public static final String EXTRA_OFFER_ID = "offerId";

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.right_textbtn)
    TextView rightTextbtn;
    @BindView(R.id.right_imgbtn)
    ImageView rightImgbtn;
    @BindView(R.id.title_lay)
    RelativeLayout titleLay;
    @BindView(R.id.iv_detailpage_appicon)
    ImageView ivDetailpageAppicon;
    @BindView(R.id.tv_detailpage_appstyle)
    TextView tvDetailpageAppstyle;
    @BindView(R.id.tv_detailpage_appname)
    TextView tvDetailpageAppname;
    @BindView(R.id.tv_detailpage_appsize)
    TextView tvDetailpageAppsize;
    @BindView(R.id.tv_detailpage_apppvn)
    TextView tvDetailpageApppvn;
    @BindView(R.id.tv_detailpage_rewards_count)
    TextView tvDetailpageRewardsCount;
    @BindView(R.id.btn_detailpage_open_or_install)
    Button btnOpenOrInstall;
    @BindView(R.id.pb_download)
    ProgressBar pbDownload;
    @BindView(R.id.sr_ad_detail)
    SwipeRefreshLayout srAdDetailRefresh;
    @BindView(R.id.detailpage_listview)
    NoScrollListView detailpageListview;
    @BindView(R.id.tv_detailpage_appdesc)
    TextView tvDetailpageAppdesc;
    @BindView(R.id.detailpage_gridView)
    NoScrollGridView detailpageGridView;
    @BindView(R.id.tv_detailpage_score)
    TextView tvDetailPageScore;

    /**
     * offer stays null until the first successful load, and openOrInstall and onResume do nothing
     * while it is null.
     */
    private String offerId;
    private DiyOffer offer;
    /**
     * The list is passed to descListAdapter and rebuilt in place by showOffer. startTask also
     * looks steps up in it by index.
     */
    private final ArrayList<TaskDescObject> steps = new ArrayList<>();
    private DetailDescListAdapter descListAdapter;
    private DetailGridViewAdapter gridViewAdapter;
    /**
     * downloading is true from the start of a download until onFinished. It blocks a second
     * download and stops updateButton from replacing the 下载中 label.
     */
    private boolean downloading;
    //已打开安装界面，回到本页时若已安装则打开应用
    private boolean installing;

    /**
     * The initial request, pull-to-refresh and startStep all share this listener. Both outcomes
     * stop the refresh spinner, and a success redraws the page through showOffer.
     */
    private final DiyOfferWallManager.Listener<DiyOffer> offerListener = new DiyOfferWallManager.Listener<DiyOffer>() {
        @Override
        public void onLoaded(DiyOffer result) {
            srAdDetailRefresh.setRefreshing(false);
            showOffer(result);
        }

        @Override
        public void onFailed(String message) {
            srAdDetailRefresh.setRefreshing(false);
            ToastUtil.toastShort(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_wall_ad_detail);
        ButterKnife.bind(this);
        if (isImmerse()) {
            ViewGroup.LayoutParams params = titleLay.getLayoutParams();
            // With a translucent status bar the title bar is drawn under it, so its height is the
            // y36 dimension plus the status bar height.
            params.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight(this));
            titleLay.setLayoutParams(params);
        }
        offerId = getIntent().getStringExtra(EXTRA_OFFER_ID);
        descListAdapter = new DetailDescListAdapter(this, steps);
        descListAdapter.setStartTaskInterface(this);
        detailpageListview.setAdapter(descListAdapter);
        // The grid starts with no screenshots and is filled once the images arrive in showOffer.
        gridViewAdapter = new DetailGridViewAdapter(this, new ArrayList<Bitmap>());
        detailpageGridView.setAdapter(gridViewAdapter);
        srAdDetailRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DiyOfferWallManager.getInstance(getApplicationContext()).requestOffer(offerId, offerListener);
            }
        });
        DiyOfferWallManager.getInstance(getApplicationContext()).requestOffer(offerId, offerListener);
    }

    private void showOffer(DiyOffer result) {
        // first is captured before offer is replaced, so images are requested only for the first
        // offer shown and never again on refresh.
        boolean first = offer == null;
        offer = result;
        tvDetailpageAppname.setText(offer.name);
        tvDetailpageAppstyle.setText(offer.kind);
        tvDetailpageAppsize.setText("大小：" + offer.size);
        tvDetailpageApppvn.setText("版本：" + offer.version);
        tvDetailPageScore.setText("评分：" + offer.score);
        tvDetailpageRewardsCount.setText("+" + offer.points + "积分");
        tvDetailpageAppdesc.setText(offer.description);
        steps.clear();
        // Each offer step becomes a new TaskDescObject in the same order, so an index into steps
        // equals that step's index in the offer.
        for (DiyOffer.Step step : offer.steps) {
            steps.add(new TaskDescObject(step.desc, step.points, step.status));
        }
        descListAdapter.notifyDataSetChanged();
        updateButton();
        if (first) {
            List<String> urls = new ArrayList<>();
            urls.add(offer.icon);
            // The icon goes first so that index 0 of the returned bitmaps is the icon, and the
            // rest are screenshots.
            urls.addAll(offer.screenshots);
            DiyOfferWallManager.getInstance(getApplicationContext()).requestImages(urls, new DiyOfferWallManager.Listener<ArrayList<Bitmap>>() {
                @Override
                public void onLoaded(ArrayList<Bitmap> images) {
                    // Removing the icon leaves only screenshots in images before the list is
                    // handed to the grid adapter.
                    ivDetailpageAppicon.setImageBitmap(images.remove(0));
                    gridViewAdapter.setData(images);
                    gridViewAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(String message) {
                    ToastUtil.toastShort(message);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (offer == null) {
            return;
        }
        // The label is refreshed because the app may have been installed or removed while this
        // page was in the background.
        updateButton();
        Intent launch = getPackageManager().getLaunchIntentForPackage(offer.packageName);
        // After the installer was opened, the first resume that finds the app launchable opens it
        // once. installing stays true until then.
        if (installing && launch != null) {
            installing = false;
            startActivity(launch);
        }
    }

    private void updateButton() {
        if (!downloading) {
            // offer must be set here. The label reads 打开 when the package has a launch intent and
            // 下载安装 otherwise.
            btnOpenOrInstall.setText(getPackageManager().getLaunchIntentForPackage(offer.packageName) != null ? "打开" : "下载安装");
        }
    }

    @OnClick({R.id.back_img, R.id.btn_detailpage_open_or_install})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_detailpage_open_or_install:
                openOrInstall();
                break;
        }
    }

    @Override
    public void startTask(TaskDescObject descObject) {
        // indexOf compares by identity because TaskDescObject has no equals override, so
        // descObject must be one of the objects in steps. The reply refreshes the page through
        // offerListener.
        DiyOfferWallManager.getInstance(getApplicationContext()).startStep(offerId, steps.indexOf(descObject), offerListener);
        openOrInstall();
    }

    /**
     * 已安装则打开应用，否则下载安装包（显示进度）并安装
     */
    private void openOrInstall() {
        // This guard covers taps before the offer has loaded and repeated taps during a download.
        if (offer == null || downloading) {
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(offer.packageName);
        if (launch != null) {
            startActivity(launch);
            return;
        }
        downloading = true;
        // The APK goes to this app's external Downloads folder as <packageName>.apk, so each
        // download of the same offer uses the same path.
        final File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), offer.packageName + ".apk");
        RequestParams params = new RequestParams(offer.apk);
        params.setSaveFilePath(apk.getAbsolutePath());
        pbDownload.setProgress(0);
        pbDownload.setVisibility(View.VISIBLE);
        btnOpenOrInstall.setText("下载中");
        HttpUtil.get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    // Progress is a percentage computed from bytes in long arithmetic; for
                    // example, 3,500,000 of 7,000,000 gives 50. A total of 0 or less leaves the
                    // bar as it is and avoids dividing by zero.
                    pbDownload.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.toastShort("下载失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the flag, the bar and the
                // label are reset whatever the outcome. After a success the label shows 下载安装 until
                // installation completes and onResume updates it.
                downloading = false;
                pbDownload.setVisibility(View.GONE);
                updateButton();
            }
        });
    }

    private void install(File apk) {
        // installing is set before the installer starts so that onResume opens the app once
        // installation has completed.
        installing = true;
        startActivity(CommonUtil.installIntent(this, apk));
    }
}
