/*
 * Assigns EquipmentSelectActivity's bound title and image fields from the layout and routes clicks
 * on the three images and the back button to its single onClick. unbind nulls the fields and
 * removes every listener it added.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;

public class EquipmentSelectActivity_ViewBinding implements Unbinder {
  private EquipmentSelectActivity target;

  /**
   * One field per clickable view; four are kept so unbind can detach each listener.
   */
  private View view2131296639;

  private View view2131296637;

  private View view2131296638;

  private View view2131296304;

  @UiThread
  public EquipmentSelectActivity_ViewBinding(EquipmentSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipmentSelectActivity_ViewBinding(final EquipmentSelectActivity target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    // The same view serves as both the picNearWash field and a click source. castView throws if it
    // is not an ImageView.
    view = Utils.findRequiredView(source, R.id.pic_near_wash, "field 'picNearWash' and method 'onClick'");
    target.picNearWash = Utils.castView(view, R.id.pic_near_wash, "field 'picNearWash'", ImageView.class);
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_near_airblower, "field 'picNearAirblower' and method 'onClick'");
    target.picNearAirblower = Utils.castView(view, R.id.pic_near_airblower, "field 'picNearAirblower'", ImageView.class);
    view2131296637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_near_deyer, "field 'picNearDeyer' and method 'onClick'");
    target.picNearDeyer = Utils.castView(view, R.id.pic_near_deyer, "field 'picNearDeyer'", ImageView.class);
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has only a click handler and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131296304 = view;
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
    EquipmentSelectActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.titleLay = null;
    target.picNearWash = null;
    target.picNearAirblower = null;
    target.picNearDeyer = null;

    // Listeners are removed after the fields are nulled, using the views this binding kept.
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
