/*
 * Binds MessageDetailActivity's views and clicks: the constructor finds eleven views under a root
 * view, stores them in the activity's fields, and routes clicks on the back and call icons to the
 * activity's onClick. unbind reverses this once, clearing the fields and detaching both listeners.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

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

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  /**
   * Kept so that unbind can detach the click listeners installed on these two views.
   */
  private View backImgView;
  private View imgCallView;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    // An activity binds against its window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, then forwards the click to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.textState = Utils.findRequiredViewAsType(source, R.id.textState, "field 'textState'", TextView.class);
    target.textNumber = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'textNumber'", TextView.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
    target.textError = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'textError'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_call, "field 'imgCall' and method 'onClick'");
    target.imgCall = Utils.castView(view, R.id.img_call, "field 'imgCall'", ImageView.class);
    imgCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nameTitle = Utils.findRequiredViewAsType(source, R.id.name_title, "field 'nameTitle'", TextView.class);
    target.timeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'timeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    // A second unbind fails here, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.titleText = null;
    target.titleLay = null;
    target.textState = null;
    target.textNumber = null;
    target.textAddress = null;
    target.textError = null;
    target.textTime = null;
    target.imgCall = null;
    target.nameTitle = null;
    target.timeTitle = null;

    // Removing the listeners releases the anonymous classes, which hold the activity they
    // captured.
    backImgView.setOnClickListener(null);
    backImgView = null;
    imgCallView.setOnClickListener(null);
    imgCallView = null;
  }
}
