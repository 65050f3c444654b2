/*
 * Shows a list of city fuel prices and two kinds of ads. onCreate reads the ad ids and user id
 * from the launching Intent, then binds the adapter to the shared items list. It then starts an
 * interstitial ad, which is shown as soon as it loads, and requests the price list. Parsed prices
 * are appended to items, and a message to the main-looper handler refreshes the list. Tapping the
 * reward view runs showRewardAd, which either shows a ready reward video or starts or waits for a
 * load, using waitingForAd to show it once it arrives.
 */
package cj.mobile.content.oil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.Nullable;

import cj.ad.ly.R;

import listener.InterstitialAdListener;
import listener.RewardVideoAdListener;

import callback.RewardListenerHolder;

import dialog.LoadingDialog;

import oilprice.OilPrice;
import oilprice.OilPriceAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.HttpCallback;
import util.ApiConfig;
import util.HttpClient;
import util.LogUtil;

import ad.InterstitialAdManager;
import ad.RewardVideoAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class CJOilPriceActivity extends Activity {
    public ListView listView;
    public TextView rewardView;
    public List<OilPrice> items = new ArrayList<>();
    public OilPriceAdapter adapter;
    public String interstitialId;
    public String rewardId;
    public String userId;
    public Activity activity;
    public LoadingDialog loadingDialog;
    public InterstitialAdManager interstitialAd = new InterstitialAdManager();
    public RewardVideoAd adManager = RewardVideoAd.getInstance();
    /**
     * Set only when the user asked for a reward video that was not yet ready; the listener's
     * onLoad clears it and shows the ad, so a load nobody is waiting for is not shown.
     */
    public boolean waitingForAd;
    /**
     * Runs on the main thread, so notifyDataSetChanged is always called there; the message's what
     * value is not checked.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    public void back(View view) {
        finish();
    }

    /**
     * Uses the id from the Intent; because onLoad calls showAd directly, the interstitial appears
     * as soon as it loads, with no further trigger.
     */
    public final void loadInterstitialAd() {
        this.interstitialAd.loadAd(this.activity, this.interstitialId,
            new InterstitialAdListener() {
                @Override
                public void onError(String code, String message) {}

                @Override
                public void onClick() {}

                @Override
                public void onLoad() {
                    interstitialAd.showAd(activity);
                }

                @Override
                public void onShow() {}

                @Override
                public void onClose() {}
            });
    }

    public final void loadOilPrices() {
        HttpClient.get(ApiConfig.OIL_PRICE_URL,
            new HttpCallback() {
                @Override
                public void onFailure(IOException e) {}

                @Override
                public void onSuccess(String body) {
                    LogUtil.log("oilPrice", body);
                    try {
                        // With optJSONArray a missing or non-array "result" gives null, and
                        // result.length() then throws; the catch below swallows it, so items stays
                        // as it was and nothing is shown.
                        JSONArray result = new JSONObject(body)
                            .optJSONArray("result");
                        // Each entry maps the "city", "92h", "95h", "98h" and "0h" keys to one
                        // OilPrice; optString yields an empty string for a missing key, so a
                        // partial entry still adds a row.
                        for (int i = 0; i < result.length(); i++) {
                            OilPrice oilPrice = new OilPrice();
                            oilPrice
                                .setCity(
                                    result.optJSONObject(i).optString("city"));
                            oilPrice
                                .setPrice92(
                                    result.optJSONObject(i).optString("92h"));
                            oilPrice
                                .setPrice95(
                                    result.optJSONObject(i).optString("95h"));
                            oilPrice
                                .setPrice98(
                                    result.optJSONObject(i).optString("98h"));
                            oilPrice
                                .setPrice0(
                                    result.optJSONObject(i).optString("0h"));
                            items.add(oilPrice);
                        }
                        // Sent once after the whole array is parsed, so the list is refreshed once
                        // rather than per row.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {}
                }
            });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ly_oil_price);
        // Kept so the anonymous listeners can pass this Activity to the ad managers and toasts.
        this.activity = this;
        this.loadingDialog = new LoadingDialog(this.activity);
        this.interstitialId = getIntent().getStringExtra("interstitialId");
        this.rewardId = getIntent().getStringExtra("rewardId");
        this.userId = getIntent().getStringExtra("userId");
        this.listView = findViewById(R.id.lv_list);
        this.rewardView = findViewById(R.id.tv_reward);
        // The adapter holds the same items list that loadOilPrices appends to, which is why a
        // notify alone is enough to show new rows.
        this.adapter = new OilPriceAdapter(this.items);
        this.listView.setAdapter(this.adapter);
        // Both requests start here without waiting for each other; the prices list fills in
        // whenever its answer arrives.
        loadInterstitialAd();
        loadOilPrices();
        this.rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAd();
            }
        });
    }

    /**
     * Shows the loading dialog first; it is dismissed by onShow or onError of the listener set
     * below.
     */
    public final void showRewardAd() {
        this.loadingDialog.show();
        // The shared RewardVideoAd instance gets a fresh listener on every tap, replacing the
        // previous one.
        this.adManager.setListener(new RewardVideoAdListener() {
            @Override
            public void onLoad() {
                if (waitingForAd) {
                    waitingForAd = false;
                    adManager.showAd(activity);
                }
            }

            @Override
            public void onShow() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                Toast.makeText(activity, "请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReward(String requestId) {
                // The reward is forwarded to the static holder listener when one is set, then the
                // reward view is hidden so it cannot be tapped again on this screen.
                RewardVideoAdListener rewardVideoAdListener = RewardListenerHolder.listener;
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward(requestId);
                }
                rewardView.setVisibility(View.GONE);
            }

            @Override
            public void onVideoStart() {}

            @Override
            public void onVideoEnd() {}

            @Override
            public void onClose() {}

            @Override
            public void onClick() {}
        });
        // Three cases: ready shows at once with the user id; loading only marks the wait;
        // otherwise a load is started for rewardId and the wait is marked, so onLoad shows it
        // later.
        if (this.adManager.isReady()) {
            this.adManager.setUserId(this.userId);
            this.adManager.showAd(this);
        } else if (this.adManager.isLoading()) {
            this.waitingForAd = true;
            Toast.makeText(this, "请稍等3秒，广告正在拉取中", Toast.LENGTH_SHORT).show();
        } else {
            this.waitingForAd = true;
            this.adManager.setActivity(this.activity);
            this.adManager.loadAd(this.rewardId);
            Toast.makeText(this, "开始加载广告", Toast.LENGTH_SHORT).show();
        }
    }
}
