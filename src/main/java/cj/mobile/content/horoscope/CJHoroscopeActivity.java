/*
 * Shows the twelve constellations in a grid, each with a fixed icon resource. Tapping one plays a
 * rewarded video, and the details screen opens only if a reward arrived before the video closed.
 * The chosen name and icon are sent as intent extras. A banner and an interstitial are loaded when
 * the screen is created, each shown from its own onLoad, and both are destroyed in onDestroy. The
 * shared reward ad uses the same loaded, loading or load-now branching and `requesting` flag as
 * the other screens.
 */
package cj.mobile.content.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import android.support.annotation.Nullable;

import callback.RewardListenerHolder;

import cj.ad.ly.R;

import horoscopedata.HoroscopeAdapter;
import horoscopedata.HoroscopeItem;

import listener.BannerAdListener;
import listener.InterstitialAdListener;
import listener.RewardVideoAdListener;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import ad.BannerAd;
import ad.InterstitialAdManager;
import ad.RewardVideoAd;

/**
 * 星座运势
 */
public class CJHoroscopeActivity extends Activity {

  private GridView gridView;
  private ImageView backButton;
  /**
   * Grid order: the click position indexes straight into this list, so the adapter must keep this
   * order.
   */
  private List<HoroscopeItem> constellations;
  private HoroscopeAdapter adapter;
  private FrameLayout bannerContainer;
  private Activity activity;
  private LoadingDialog loadingDialog;
  private String userId;
  private String interstitialId;
  private String rewardId;
  private String bannerId;
  private InterstitialAdManager interstitialAd = new InterstitialAdManager();
  private BannerAd bannerAd = new BannerAd();
  private RewardVideoAd rewardAd = RewardVideoAd.getInstance();
  /**
   * Reset on each tap, set by onReward and read by onClose to decide whether the details page
   * opens.
   */
  private boolean rewarded;
  /**
   * Marks a tap that is waiting for a load; onLoad shows the ad only while it is set and then
   * clears it.
   */
  private boolean requesting;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ly_activity_constellatory);
    activity = this;
    loadingDialog = new LoadingDialog(activity);
    gridView = findViewById(R.id.gv_dial);
    bannerContainer = findViewById(R.id.fl_banenr);
    backButton = findViewById(R.id.oset_iv_back);
    bannerId = getIntent().getStringExtra("bannerId");
    interstitialId = getIntent().getStringExtra("interstitialId");
    rewardId = getIntent().getStringExtra("rewardId");
    userId = getIntent().getStringExtra("userId");
    constellations = new ArrayList<>();
    constellations.add(new HoroscopeItem("白羊座", R.mipmap.ly_constellatory_baiyang));
    constellations.add(new HoroscopeItem("金牛座", R.mipmap.ly_constellatory_jinniu));
    constellations.add(new HoroscopeItem("双子座", R.mipmap.ly_constellatory_shuangzi));
    constellations.add(new HoroscopeItem("巨蟹座", R.mipmap.ly_constellatory_juxie));
    constellations.add(new HoroscopeItem("狮子座", R.mipmap.ly_constellatory_shizi));
    constellations.add(new HoroscopeItem("处女座", R.mipmap.ly_constellatory_chunv));
    constellations.add(new HoroscopeItem("天秤座", R.mipmap.ly_constellatory_tiancheng));
    constellations.add(new HoroscopeItem("天蝎座", R.mipmap.ly_constellatory_tianxie));
    constellations.add(new HoroscopeItem("射手座", R.mipmap.ly_constellatory_sheshou));
    constellations.add(new HoroscopeItem("摩羯座", R.mipmap.ly_constellatory_mojie));
    constellations.add(new HoroscopeItem("水瓶座", R.mipmap.ly_constellatory_shuiping));
    constellations.add(new HoroscopeItem("双鱼座", R.mipmap.ly_constellatory_shuangyu));
    adapter = new HoroscopeAdapter(CJHoroscopeActivity.this, constellations);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name and icon of the tapped cell are captured as final arguments so the later
        // onClose callback can use them.
        showRewardThenOpen(constellations.get(position).getName(), constellations.get(position).getDrawableRes());
      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Both ad loads start in onCreate, after the views and extras they need are set.
    loadBanner();
    loadInterstitial();
  }

  private void loadBanner() {
    // The container size is read during onCreate, before the first layout pass, so the width and
    // height passed here are 0.
    bannerAd.loadAd(CJHoroscopeActivity.this, bannerId, bannerContainer.getWidth(), bannerContainer.getHeight(), new BannerAdListener() {

      @Override
      public void onLoad() {
        bannerAd.showAd(bannerContainer);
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
   * Replaces the shared ad's listener with one tied to this constellation. It then shows a loaded
   * ad, flags a tap while a load is running, or starts a load with the flag set.
   */
  private void showRewardThenOpen(final String constellationName, final int iconRes) {
    loadingDialog.show();
    // Cleared here so a reward from an earlier tap cannot open the page for this one.
    rewarded = false;
    rewardAd.setListener(new RewardVideoAdListener() {
      @Override
      public void onLoad() {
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

      // Closing the video before a reward arrives opens nothing.
      @Override
      public void onClose() {
        if (rewarded) {
          openDetailsPage(constellationName, iconRes);
        }
      }

      @Override
      public void onReward(String requestId) {
        rewarded = true;
        if (RewardListenerHolder.listener != null) {
          RewardListenerHolder.listener.onReward(requestId);
        }
      }

      @Override
      public void onVideoEnd() {
      }

      @Override
      public void onError(String code, String msg) {
        loadingDialog.dismiss();
        Toast.makeText(activity, "请稍后再试", Toast.LENGTH_SHORT).show();
      }
    });
    if (rewardAd.isLoaded()) {
      // The user id goes with a new load's request; an already loaded ad gets it before it is shown.
      rewardAd.setUserId(userId);
      rewardAd.showAd(CJHoroscopeActivity.this);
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
   * The extra keys "name" and "drawable" are the ones CJHoroscopeDetailsActivity reads.
   */
  private void openDetailsPage(final String constellationName, final int iconRes) {
    Intent intent = new Intent(activity, CJHoroscopeDetailsActivity.class);
    intent.putExtra("name", constellationName);
    intent.putExtra("drawable", iconRes);
    startActivity(intent);
  }

  /**
   * Shows the interstitial as soon as it loads; the other callbacks do nothing.
   */
  private void loadInterstitial() {
    interstitialAd.loadAd(this, interstitialId, new InterstitialAdListener() {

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
   * The banner and interstitial owned by this screen are destroyed; the shared reward ad from
   * getInstance only drops this screen's listener.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    interstitialAd.destroy();
    bannerAd.destroy();
    rewardAd.setListener(null);
  }
}
