/*
 * Implements ButterKnife's Unbinder for IntegralAcitvity. The constructor finds each view by id
 * under a root view and assigns it to the activity's package-private fields. It also routes clicks
 * on the exchange icon, the slide-cut button and the back image to target.onClick. unbind reverses
 * both steps, and because it clears target first, a second call throws IllegalStateException.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.xw.repo.XEditText;

public class IntegralAcitvity_ViewBinding implements Unbinder {
  private IntegralAcitvity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners; back_img has no field on
   * the activity, so this is its only reference.
   */
  private View ibExchangeView;

  private View btnSlideCutView;

  private View backImgView;

  @UiThread
  public IntegralAcitvity_ViewBinding(IntegralAcitvity target) {
    // Uses the window's decor view as the root, so every id in the content layout set by
    // setContentView can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralAcitvity_ViewBinding(final IntegralAcitvity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the string only names the field in
    // that error message.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.balanceTextview = Utils.findRequiredViewAsType(source, R.id.balance_textview, "field 'balanceTextview'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.etScoreNum = Utils.findRequiredViewAsType(source, R.id.et_score_num, "field 'etScoreNum'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.ib_exchange, "field 'ibExchange' and method 'onClick'");
    target.ibExchange = Utils.castView(view, R.id.ib_exchange, "field 'ibExchange'", ImageView.class);
    ibExchangeView = view;
    // ButterKnife's debouncing listener ignores further clicks on bound views until it re-enables
    // itself on the next main-thread post, so a double tap sends one exchange request rather than
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnScore = Utils.findRequiredViewAsType(source, R.id.btn_score, "field 'btnScore'", Button.class);
    target.btnCutIn = Utils.findRequiredViewAsType(source, R.id.btn_cut_in, "field 'btnCutIn'", Button.class);
    target.btnScoreHaldSuspend = Utils.findRequiredViewAsType(source, R.id.btn_score_half_suspend, "field 'btnScoreHaldSuspend'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_slide_cut, "field 'btnSlideCut' and method 'onClick'");
    target.btnSlideCut = Utils.castView(view, R.id.btn_slide_cut, "field 'btnSlideCut'", Button.class);
    btnSlideCutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_img is bound only for its click handler, with no field assigned.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralAcitvity target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.titleLay = null;
    target.balanceTextview = null;
    target.tabLayout = null;
    target.viewpager = null;
    target.etScoreNum = null;
    target.ibExchange = null;
    target.btnScore = null;
    target.btnCutIn = null;
    target.btnScoreHaldSuspend = null;
    target.btnSlideCut = null;

    // Removing the listeners drops their references to the activity along with the view fields
    // above.
    ibExchangeView.setOnClickListener(null);
    ibExchangeView = null;
    btnSlideCutView.setOnClickListener(null);
    btnSlideCutView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
