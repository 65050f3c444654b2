/*
 * Looks up the views of OfferWallAdDetailActivity's layout and stores each one in a field of the
 * activity. It also attaches click handling to the back image and the open-or-install button, and
 * unbind later reverses all of it. Construction must happen after the activity's content view is
 * set, because every lookup is required and fails when an id is absent. Both clickable views route
 * to the same onViewClicked method, which receives the clicked view. unbind works once per
 * binding, and the target reference doubles as the "still bound" flag.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.yad.utils.NoScrollGridView;
import com.galtalio.weilaixi.wlx.amodule.yad.utils.NoScrollListView;

public class OfferWallAdDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled. unbind sets it to null, which is how a second
   * unbind is detected.
   */
  private OfferWallAdDetailActivity target;

  /**
   * The two clickable views are kept apart from the activity fields so that unbind can still
   * remove their listeners after those fields are cleared.
   */
  private View backImgView;
  private View btnOpenOrInstallView;

  @UiThread
  public OfferWallAdDetailActivity_ViewBinding(OfferWallAdDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole window
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfferWallAdDetailActivity_ViewBinding(final OfferWallAdDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener suppresses a rapid repeat click, so a double tap on back reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.rightTextbtn = Utils.findRequiredViewAsType(source, R.id.right_textbtn, "field 'rightTextbtn'", TextView.class);
    target.rightImgbtn = Utils.findRequiredViewAsType(source, R.id.right_imgbtn, "field 'rightImgbtn'", ImageView.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.ivDetailpageAppicon = Utils.findRequiredViewAsType(source, R.id.iv_detailpage_appicon, "field 'ivDetailpageAppicon'", ImageView.class);
    target.tvDetailpageAppstyle = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_appstyle, "field 'tvDetailpageAppstyle'", TextView.class);
    target.tvDetailpageAppname = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_appname, "field 'tvDetailpageAppname'", TextView.class);
    target.tvDetailpageAppsize = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_appsize, "field 'tvDetailpageAppsize'", TextView.class);
    target.tvDetailpageApppvn = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_apppvn, "field 'tvDetailpageApppvn'", TextView.class);
    target.tvDetailpageRewardsCount = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_rewards_count, "field 'tvDetailpageRewardsCount'", TextView.class);
    // Follows the same pattern as the back image: the view is found, cast to Button, remembered
    // for unbind and forwarded to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_detailpage_open_or_install, "field 'btnOpenOrInstall' and method 'onViewClicked'");
    target.btnOpenOrInstall = Utils.castView(view, R.id.btn_detailpage_open_or_install, "field 'btnOpenOrInstall'", Button.class);
    btnOpenOrInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pbDownload = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'pbDownload'", ProgressBar.class);
    target.srAdDetailRefresh = Utils.findRequiredViewAsType(source, R.id.sr_ad_detail, "field 'srAdDetailRefresh'", SwipeRefreshLayout.class);
    target.detailpageListview = Utils.findRequiredViewAsType(source, R.id.detailpage_listview, "field 'detailpageListview'", NoScrollListView.class);
    target.tvDetailpageAppdesc = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_appdesc, "field 'tvDetailpageAppdesc'", TextView.class);
    target.detailpageGridView = Utils.findRequiredViewAsType(source, R.id.detailpage_gridView, "field 'detailpageGridView'", NoScrollGridView.class);
    target.tvDetailPageScore = Utils.findRequiredViewAsType(source, R.id.tv_detailpage_score, "field 'tvDetailPageScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferWallAdDetailActivity target = this.target;
    // Reading target into a local and checking it for null makes a second unbind throw an
    // IllegalStateException instead of failing later with a null pointer.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.titleText = null;
    target.rightTextbtn = null;
    target.rightImgbtn = null;
    target.titleLay = null;
    target.ivDetailpageAppicon = null;
    target.tvDetailpageAppstyle = null;
    target.tvDetailpageAppname = null;
    target.tvDetailpageAppsize = null;
    target.tvDetailpageApppvn = null;
    target.tvDetailpageRewardsCount = null;
    target.btnOpenOrInstall = null;
    target.pbDownload = null;
    target.srAdDetailRefresh = null;
    target.detailpageListview = null;
    target.tvDetailpageAppdesc = null;
    target.detailpageGridView = null;
    target.tvDetailPageScore = null;

    // Listeners are cleared before the references are dropped. The anonymous listeners capture the
    // activity, so this stops them from tying it to the views.
    backImgView.setOnClickListener(null);
    backImgView = null;
    btnOpenOrInstallView.setOnClickListener(null);
    btnOpenOrInstallView = null;
  }
}
