/*
 * Connects ModeSelectActivity's annotated fields and its onClick method to the views of its
 * layout. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each id under source, requires it to exist with the declared type, and
 * stores it in the matching target field. It also gives the three clickable views a debouncing
 * listener that forwards to target.onClick. unbind undoes this: it clears the fields, detaches the
 * listeners and drops the held views, and throws if it is called a second time.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.utils.MyRadioGroup;

public class ModeSelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that the bindings are already cleared.
   */
  private ModeSelectActivity target;

  /**
   * Holds the back image view so unbind can remove its click listener.
   */
  private View view2131296304;

  /**
   * Holds the collection button view so unbind can remove its click listener.
   */
  private View view2131296365;

  /**
   * Holds the appointment button view, which has no field in the activity, so unbind can remove
   * its listener.
   */
  private View view2131296300;

  @UiThread
  public ModeSelectActivity_ViewBinding(ModeSelectActivity target) {
    // The decor view only contains these ids once the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeSelectActivity_ViewBinding(final ModeSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws at once if the id is missing or the view is of another type, naming the field in the
    // message.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // Looked up as a plain view first because the same view serves both as a field and as the host
    // of a click listener.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    view2131296304 = view;
    // The debouncing listener drops a click that arrives too soon after a previous one, then
    // forwards the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.equipmentType = Utils.findRequiredViewAsType(source, R.id.equipment_type, "field 'equipmentType'", TextView.class);
    target.equipmentNum = Utils.findRequiredViewAsType(source, R.id.equipment_num, "field 'equipmentNum'", TextView.class);
    target.equipmentAddress = Utils.findRequiredViewAsType(source, R.id.equipment_address, "field 'equipmentAddress'", TextView.class);
    target.oneBtn = Utils.findRequiredViewAsType(source, R.id.one_btn, "field 'oneBtn'", RadioButton.class);
    target.twoBtn = Utils.findRequiredViewAsType(source, R.id.two_btn, "field 'twoBtn'", RadioButton.class);
    target.threeBtn = Utils.findRequiredViewAsType(source, R.id.three_btn, "field 'threeBtn'", RadioButton.class);
    target.fourBtn = Utils.findRequiredViewAsType(source, R.id.four_btn, "field 'fourBtn'", RadioButton.class);
    target.fiveBtn = Utils.findRequiredViewAsType(source, R.id.five_btn, "field 'fiveBtn'", RadioButton.class);
    target.sixBtn = Utils.findRequiredViewAsType(source, R.id.six_btn, "field 'sixBtn'", RadioButton.class);
    target.myxiyiRadiogroup = Utils.findRequiredViewAsType(source, R.id.myxiyi_radiogroup, "field 'myxiyiRadiogroup'", MyRadioGroup.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.money_text, "field 'moneyText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collection_Btn, "field 'collectionBtn' and method 'onClick'");
    target.collectionBtn = Utils.castView(view, R.id.collection_Btn, "field 'collectionBtn'", TextView.class);
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.onecfBtn = Utils.findRequiredViewAsType(source, R.id.onecf_btn, "field 'onecfBtn'", RadioButton.class);
    target.twocfBtn = Utils.findRequiredViewAsType(source, R.id.twocf_btn, "field 'twocfBtn'", RadioButton.class);
    target.mycfRadiogroup = Utils.findRequiredViewAsType(source, R.id.mycf_radiogroup, "field 'mycfRadiogroup'", MyRadioGroup.class);
    target.myxixieRadiogroup = Utils.findRequiredViewAsType(source, R.id.myxixie_radiogroup, "field 'myxixieRadiogroup'", MyRadioGroup.class);
    target.onexixieBtn = Utils.findRequiredViewAsType(source, R.id.onexixie_btn, "field 'onexixieBtn'", RadioButton.class);
    target.twoxixieBtn = Utils.findRequiredViewAsType(source, R.id.twoxixie_btn, "field 'twoxixieBtn'", RadioButton.class);
    target.threexixieBtn = Utils.findRequiredViewAsType(source, R.id.threexixie_btn, "field 'threexixieBtn'", RadioButton.class);
    target.fourxixieBtn = Utils.findRequiredViewAsType(source, R.id.fourxixie_btn, "field 'fourxixieBtn'", RadioButton.class);
    target.gvAllPrices = Utils.findRequiredViewAsType(source, R.id.gv_all_price, "field 'gvAllPrices'", GridView.class);
    // appointment_Btn only gets a click handler, so no target field is assigned.
    view = Utils.findRequiredView(source, R.id.appointment_Btn, "method 'onClick'");
    view2131296300 = view;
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
    ModeSelectActivity target = this.target;
    // A second call fails here instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.backImg = null;
    target.titleLay = null;
    target.equipmentType = null;
    target.equipmentNum = null;
    target.equipmentAddress = null;
    target.oneBtn = null;
    target.twoBtn = null;
    target.threeBtn = null;
    target.fourBtn = null;
    target.fiveBtn = null;
    target.sixBtn = null;
    target.myxiyiRadiogroup = null;
    target.moneyText = null;
    target.timeText = null;
    target.collectionBtn = null;
    target.onecfBtn = null;
    target.twocfBtn = null;
    target.mycfRadiogroup = null;
    target.myxixieRadiogroup = null;
    target.onexixieBtn = null;
    target.twoxixieBtn = null;
    target.threexixieBtn = null;
    target.fourxixieBtn = null;
    target.gvAllPrices = null;

    // Each listener is removed before its reference is dropped, so the view stops holding a
    // callback into the activity.
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
    view2131296300.setOnClickListener(null);
    view2131296300 = null;
  }
}
