/*
 * Connects EquimentList's bound fields to the views of its layout and sends back-button clicks to
 * its onClick; unbind undoes both. Each lookup throws if a required id is missing or has the wrong
 * type.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EquimentList_ViewBinding implements Unbinder {
  private EquimentList target;

  /**
   * Keeps the back button so unbind can remove its click listener.
   */
  private View view2131296304;

  @UiThread
  public EquimentList_ViewBinding(EquimentList target) {
    // With no explicit source, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquimentList_ViewBinding(final EquimentList target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.equipmentList = Utils.findRequiredViewAsType(source, R.id.equipment_list, "field 'equipmentList'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131296304 = view;
    // ButterKnife's debouncing listener drops a click that arrives while a previous one is still
    // being handled.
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
    EquimentList target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.equipmentList = null;
    target.refreshLayout = null;
    target.titleLay = null;

    view2131296304.setOnClickListener(null);
    view2131296304 = null;
  }
}
