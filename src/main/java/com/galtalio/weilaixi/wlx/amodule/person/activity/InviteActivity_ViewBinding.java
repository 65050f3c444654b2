/*
 * Implements ButterKnife's Unbinder for InviteActivity. It binds the title layout and the invite
 * code text view to the activity's fields. It attaches debouncing click listeners for the back
 * image, the right text button and the invite image button, all of which call target.onClick.
 * unbind nulls the fields and detaches those listeners, and a second call throws because target is
 * cleared first.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  /**
   * None of the three clickable ids has a field on the activity, so these references are the only
   * way unbind can reach them.
   */
  private View backImgView;

  private View rightTextbtnView;

  private View inviteImgBtnView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    // Looks views up from the window's decor view, which holds the layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view is not a RelativeLayout.
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    backImgView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens one share sheet or
    // one record screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_textbtn, "method 'onClick'");
    rightTextbtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_img_btn, "method 'onClick'");
    inviteImgBtnView = view;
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
    InviteActivity target = this.target;
    // A cleared target means unbind already ran, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLay = null;
    target.inviteCode = null;

    // Detaching each listener releases the anonymous listeners' hold on the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    rightTextbtnView.setOnClickListener(null);
    rightTextbtnView = null;
    inviteImgBtnView.setOnClickListener(null);
    inviteImgBtnView = null;
  }
}
