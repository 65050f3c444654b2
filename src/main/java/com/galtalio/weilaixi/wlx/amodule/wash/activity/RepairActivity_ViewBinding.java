/*
 * Connects RepairActivity's annotated fields to the views in its layout, and routes clicks on the
 * right image button, back image and confirm button to the activity's onClick. The constructor
 * looks up each view by id and casts it to the field's type. The three clickable views are also
 * kept here so that unbind can remove their listeners. unbind clears every field and listener and
 * may run only once per binding.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.utils.MyGridView;
import com.xw.repo.XEditText;

public class RepairActivity_ViewBinding implements Unbinder {
  private RepairActivity target;

  /**
   * Kept so unbind can detach the click listener from the right image button.
   */
  private View view2131296674;

  /**
   * Kept so unbind can detach the click listener from the back image.
   */
  private View view2131296304;

  /**
   * Kept so unbind can detach the click listener from the confirm button.
   */
  private View view2131296322;

  @UiThread
  public RepairActivity_ViewBinding(RepairActivity target) {
    // Binding to an activity searches from its window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairActivity_ViewBinding(final RepairActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is absent or the view has
    // another type, instead of leaving the field null.
    target.contentLin = Utils.findRequiredViewAsType(source, R.id.content_lin, "field 'contentLin'", LinearLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", MyGridView.class);
    target.deviceNoEdt = Utils.findRequiredViewAsType(source, R.id.deviceNo_edt, "field 'deviceNoEdt'", XEditText.class);
    target.phoneEdt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'phoneEdt'", XEditText.class);
    target.descriptionEdt = Utils.findRequiredViewAsType(source, R.id.description_edt, "field 'descriptionEdt'", XEditText.class);
    target.textview = Utils.findRequiredViewAsType(source, R.id.textview, "field 'textview'", TextView.class);
    target.linlayButtom = Utils.findRequiredViewAsType(source, R.id.linlay_buttom, "field 'linlayButtom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_imgbtn, "field 'rightImgbtn' and method 'onClick'");
    target.rightImgbtn = Utils.castView(view, R.id.right_imgbtn, "field 'rightImgbtn'", ImageView.class);
    view2131296674 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, then forwards the click to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    view2131296304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ImageButton.class);
    view2131296322 = view;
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
    RepairActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLin = null;
    target.gridView = null;
    target.deviceNoEdt = null;
    target.phoneEdt = null;
    target.descriptionEdt = null;
    target.textview = null;
    target.linlayButtom = null;
    target.rightImgbtn = null;
    target.backImg = null;
    target.titleText = null;
    target.titleLay = null;
    target.btnConfirm = null;

    // Listeners are removed so the views no longer refer back to the activity through the
    // anonymous listeners.
    view2131296674.setOnClickListener(null);
    view2131296674 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
