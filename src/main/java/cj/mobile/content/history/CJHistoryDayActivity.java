/*
 * Fetches a list of dated events over HTTP, merges neighbouring items that share a group key into
 * parent items, and shows them in a list through an adapter bound to `dayItems`. The list is
 * refreshed on the UI thread through `handler`. On start it also loads an interstitial ad and
 * shows it as soon as it is ready. Tapping the reward view plays a rewarded video, loading it
 * first if needed. The `requesting` flag links that tap to the later load callback, and a reward
 * is passed to the static holder listener and hides the reward view.
 */
package cj.mobile.content.history;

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

import callback.RewardListenerHolder;

import historydata.HistoryDayAdapter;
import historydata.HistoryDayItem;

import cj.ad.ly.R;

import listener.InterstitialAdListener;
import listener.RewardVideoAdListener;

import dialog.LoadingDialog;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;
import util.LogUtil;

import ad.InterstitialAdManager;
import ad.RewardVideoAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史今天
 */
public class CJHistoryDayActivity extends Activity {

  /**
   * Backing list of the adapter created in onCreate; after a load it holds the grouped parent
   * items, not the raw events.
   */
  List<HistoryDayItem> dayItems = new ArrayList<>();
  /**
   * Accumulates parent items across the grouping pass; it is filled only by loadHistory, which
   * onCreate calls once.
   */
  List<HistoryDayItem> groupedItems = new ArrayList<>();
  private HistoryDayAdapter adapter;
  private ListView listView;
  private Activity activity;
  private String rewardId, interstitialId, userId;

  private TextView rewardView;
  private LoadingDialog loadingDialog;
  private InterstitialAdManager interstitialAd = new InterstitialAdManager();
  private RewardVideoAd rewardAd = RewardVideoAd.getInstance();
  /**
   * True when the user asked for the video before it finished loading; onLoad shows the ad only in
   * that case and clears the flag.
   */
  private boolean requesting;
  /**
   * Bound to the main looper, so notifyDataSetChanged runs on the UI thread whichever thread
   * delivers the HTTP callback.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      adapter.notifyDataSetChanged();
    }
  };

  /**
   * Downloads the event list, parses each entry of the "result" array into a HistoryDayItem,
   * groups them and signals the handler; failures and parse errors leave the list as it was.
   */
  private void loadHistory() {
    HttpClient.get(ApiConfig.historyUrl, new HttpCallback() {
      @Override
      public void onSuccess(String result) {
        LogUtil.debug("history", result);
        try {
          JSONObject data = new JSONObject(result);
          JSONArray array = data.optJSONArray("result");
          // If "result" is absent, optJSONArray yields null and array.length() throws; the empty
          // catch then skips the refresh.
          for (int i = 0; i < array.length(); i++) {
            HistoryDayItem item = new HistoryDayItem();
            item.setDay(array.optJSONObject(i).optString("day"));
            item.setDate(array.optJSONObject(i).optString("date"));
            item.setTitle(array.optJSONObject(i).optString("title"));
            item.setEventId(array.optJSONObject(i).optString("e_id"));
            dayItems.add(item);
          }
          // Only neighbouring items merge, so keys A, A, B, A give three groups: A with two
          // children, B with one and A with one.
          for (int i = 0; i < dayItems.size(); i++) {
            if (groupedItems.size() > 0 && dayItems.get(i).getGroupKey().equals(groupedItems.get(groupedItems.size() - 1).getGroupKey())) {
              groupedItems.get(groupedItems.size() - 1).getChildren().add(dayItems.get(i));
            } else {
              List<HistoryDayItem> subItems = new ArrayList<>();
              subItems.add(dayItems.get(i));
              HistoryDayItem groupedItem = new HistoryDayItem(dayItems.get(i).getGroupKey(), subItems);
              groupedItems.add(groupedItem);
            }
          }
          // The contents are replaced in place because the adapter keeps a reference to this same
          // list object.
          dayItems.clear();
          dayItems.addAll(groupedItems);
          // The handler ignores the message code; any message triggers the refresh.
          handler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
      }

      @Override
      public void onFailure(IOException e) {
      }
    });
  }

  /**
   * 返回
   */
  public void back(View view) {
    finish();
  }


  /**
   * The adapter is attached before loadHistory starts, so the refresh message always finds it; the
   * intent extras are read before any ad call uses them.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ly_activity_history);
    activity = this;
    loadingDialog = new LoadingDialog(activity);
    rewardId = getIntent().getStringExtra("rewardId");
    interstitialId = getIntent().getStringExtra("interstitialId");
    userId = getIntent().getStringExtra("userId");
    listView = findViewById(R.id.lv);
    rewardView = findViewById(R.id.tv_reward);
    adapter = new HistoryDayAdapter(activity, dayItems);
    listView.setAdapter(adapter);
    loadHistory();
    rewardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showRewardAd();
      }
    });
    loadInterstitial();
  }

  /**
   * Shows the interstitial as soon as it loads; the other callbacks do nothing.
   */
  private void loadInterstitial() {
    interstitialAd.loadAd(activity, interstitialId, new InterstitialAdListener() {

      @Override
      public void onLoad() {
        interstitialAd.showAd(activity);
      }

      @Override
      public void onShow() {
      }

      @Override
      public void onError(String code, String msg) {
      }

      @Override
      public void onClick() {
      }

      @Override
      public void onClose() {
      }
    });
  }

  /**
   * The shared RewardVideoAd gets a fresh listener on every tap. It is then shown at once if
   * loaded, flagged if a load is already running, or loaded with the flag set so onLoad shows it.
   */
  private void showRewardAd() {
    loadingDialog.show();
    rewardAd.setListener(new RewardVideoAdListener() {
      @Override
      public void onLoad() {
        // A load that no tap is waiting for only caches the ad.
        if (requesting) {
          requesting = false;
          rewardAd.showAd(activity);
        }
      }

      @Override
      public void onVideoStart() {
      }

      @Override
      public void onShow() {
        loadingDialog.dismiss();
      }

      @Override
      public void onClick() {
      }

      @Override
      public void onClose() {
      }

      // Hiding the reward view stops another reward from this screen.
      @Override
      public void onReward(String requestId) {
        if (RewardListenerHolder.listener != null) {
          RewardListenerHolder.listener.onReward(requestId);
        }
        rewardView.setVisibility(View.GONE);
      }

      @Override
      public void onVideoEnd() {
      }

      @Override
      public void onError(String code, String msg) {
        // Dismissing here keeps the loading dialog from staying up when no ad can be shown.
        loadingDialog.dismiss();
        Toast.makeText(activity, "请稍后再试", Toast.LENGTH_SHORT).show();
      }
    });
    if (rewardAd.isLoaded()) {
      // The user id goes with a new load's request; an already loaded ad gets it before it is shown.
      rewardAd.setUserId(userId);
      rewardAd.showAd(CJHistoryDayActivity.this);
    } else if (rewardAd.isLoading()) {
      requesting = true;
    } else {
      requesting = true;
      rewardAd.setUserId(userId);
      rewardAd.setActivity(activity);
      rewardAd.loadAd(rewardId);
    }
  }

  /**
   * The shared reward ad from getInstance drops this screen's listener, so a load that ends later
   * does not show the ad from the closed screen.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    rewardAd.setListener(null);
  }

}
