/*
 * Shows one constellation's details. The name and icon come from intent extras. The name and the
 * app key are posted to the horoscope endpoint, and the JSON reply is parsed into a HoroscopeItem.
 * Through `updateHandler`, bindData then fills the text views. It also sizes four score bars as a
 * share of the background bar's measured width, waiting for layout when that width is still 0.
 */
package cj.mobile.content.horoscope;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cj.ad.ly.R;

import horoscopedata.HoroscopeItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import util.ApiConfig;
import util.HttpCallback;
import util.HttpClient;
import util.LogUtil;
import util.SdkConfig;

import org.json.JSONObject;

/**
 * 星座运势详情
 */
public class CJHoroscopeDetailsActivity extends Activity {

  private ImageView iconView;
  private TextView nameView;
  private String constellationName;
  private int iconRes;
  /**
   * Set by the HTTP callback before the handler message is sent, so bindData always sees it
   * non-null.
   */
  private HoroscopeItem detail;
  private View allBarBg, allBar, workBar, moneyBar, loveBar;
  private TextView tvNumAll, tvNumWork, tvNumMoney, tvNumLove, tvColor, tvSummary, tvNumber;
  private Activity activity;
  /**
   * The no-argument Handler uses the looper of the thread building the activity, the main thread;
   * handleMessage needs msg.obj to be non-null.
   */
  private Handler toastHandler = new Handler() {

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Moves bindData onto the UI thread after the HTTP callback has parsed the reply.
   */
  private Handler updateHandler = new Handler() {

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      bindData();
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ly_activity_constellatory_details);
    activity = this;
    constellationName = getIntent().getStringExtra("name");
    // The first icon is the fallback when no drawable extra was passed.
    iconRes = getIntent().getIntExtra("drawable", R.mipmap.ly_constellatory_baiyang);
    bindViews();
    loadDetail();
  }

  /**
   * Posts the constellation name and the app key. A failure or an unparseable reply leaves the
   * screen unbound.
   */
  private void loadDetail() {
    Map<String, Object> params = new HashMap<>();
    params.put("cons", constellationName);
    params.put("appKey", SdkConfig.appKey);
    HttpClient.post(this, ApiConfig.horoscopeUrl, params, new HttpCallback() {
      @Override
      public void onSuccess(String result) {
        LogUtil.debug("cons", result);
        try {
          JSONObject data = new JSONObject(result);
          detail = new HoroscopeItem();
          detail.setAll(data.optString("all"));
          detail.setColor(data.optString("color"));
          detail.setLove(data.optString("love"));
          detail.setWork(data.optString("work"));
          detail.setMoney(data.optString("money"));
          detail.setName(data.optString("name"));
          detail.setDrawableRes(iconRes);
          // optInt gives 0 when "number" is missing or not numeric.
          detail.setNumber(data.optInt("number"));
          detail.setSummary(data.optString("summary"));
          updateHandler.sendEmptyMessage(1);
        } catch (Exception e) {
        }
      }

      @Override
      public void onFailure(IOException e) {
      }
    });
  }

  private void bindViews() {
    iconView = findViewById(R.id.iv_constellatory);
    nameView = findViewById(R.id.tv_name);
    allBarBg = findViewById(R.id.v_progress_all_bg);
    allBar = findViewById(R.id.v_progress_all);
    workBar = findViewById(R.id.v_progress_work);
    moneyBar = findViewById(R.id.v_progress_money);
    loveBar = findViewById(R.id.v_progress_love);
    tvNumAll = findViewById(R.id.tv_num_all);
    tvNumWork = findViewById(R.id.tv_num_work);
    tvNumMoney = findViewById(R.id.tv_num_money);
    tvNumLove = findViewById(R.id.tv_num_love);
    tvColor = findViewById(R.id.tv_color);
    tvSummary = findViewById(R.id.tv_summary);
    tvNumber = findViewById(R.id.tv_number);
    findViewById(R.id.oset_iv_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Texts are set before the bars because only the bar sizing depends on layout.
   */
  private void bindData() {
    iconView.setImageResource(iconRes);
    nameView.setText(constellationName);
    tvNumAll.setText(detail.getAll());
    tvNumWork.setText(detail.getWork());
    tvNumMoney.setText(detail.getMoney());
    tvNumLove.setText(detail.getLove());
    tvColor.setText(detail.getColor());
    tvSummary.setText(detail.getSummary());
    // Concatenating with an empty string passes text; setText with a bare int would be read as a
    // string resource id.
    tvNumber.setText(detail.getNumber() + "");
    // Bar widths need the measured background width; wait for layout if needed
    if (allBarBg.getWidth() == 0) {
      // A posted runnable runs after the pending layout pass, when the background width is known.
      allBarBg.post(new Runnable() {
        @Override
        public void run() {
          updateProgressBars();
        }
      });
      return;
    }
    updateProgressBars();
  }

  /**
   * Each score is taken as a percentage of the background width; for a 300 px background, factor
   * is 3.0 and a score of "85" gives a 255 px bar.
   */
  private void updateProgressBars() {
    int barWidth = allBarBg.getWidth();
    double factor = barWidth / 100.0;
    double allValue = parseScore(detail.getAll()) * factor;
    setBarWidth(allBar, (int) allValue);
    double loveValue = parseScore(detail.getLove()) * factor;
    setBarWidth(loveBar, (int) loveValue);
    double moneyValue = parseScore(detail.getMoney()) * factor;
    setBarWidth(moneyBar, (int) moneyValue);
    double workValue = factor * parseScore(detail.getWork());
    setBarWidth(workBar, (int) workValue);
  }

  /**
   * Any value that does not parse, null included, counts as 100, so that bar spans the whole
   * background.
   */
  private double parseScore(String score) {
    try {
      return Double.parseDouble(score);
    } catch (Exception e) {
    }
    return 100;
  }

  /**
   * Changes the width on the view's layout params and sets them back, so the bar is laid out anew.
   */
  private void setBarWidth(View view, int widthPx) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = widthPx;
    view.setLayoutParams(params);
  }
}
