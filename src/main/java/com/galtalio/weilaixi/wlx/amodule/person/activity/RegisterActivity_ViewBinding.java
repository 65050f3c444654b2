/*
 * Wires RegisterActivity to its layout. The constructor finds seven views by id and stores them in
 * the activity's fields, then gives five views click listeners. Each listener forwards to the
 * activity's single onClick(View). The clickable views are also kept in this object's own fields
 * so that unbind() can detach them. Binding must happen after the activity's content view exists,
 * and unbind() may run only once.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, which is how a second unbind() call is detected.
   */
  private RegisterActivity target;

  private View view2131624116;

  private View view2131624118;

  private View view2131624123;

  private View view2131624121;

  private View view2131624124;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The search starts at the window's decor view, so every id below must already be in the
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted description in its
    // message, if the id is absent or the view is not of the given class.
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", AutoCompleteTextView.class);
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", AutoCompleteTextView.class);
    // getcode needs both a typed field and a listener. The plain view is found once, cast into the
    // field, and kept in view2131624116 for unbind().
    view = Utils.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onClick'");
    target.getcode = Utils.castView(view, R.id.getcode, "field 'getcode'", TextView.class);
    view2131624116 = view;
    // The debounced listener lets a quick burst of taps reach onClick only once. The activity
    // tells the five views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.bg_img, "field 'bgImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    view2131624118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_img, getcode_lay and register_button get no activity field. They are held only for
    // removing their listeners later.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131624123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getcode_lay, "method 'onClick'");
    view2131624121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onClick'");
    view2131624124 = view;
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
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call fails at the check above.
    this.target = null;

    target.titleLay = null;
    target.phoneNum = null;
    target.inviteCode = null;
    target.verificationCode = null;
    target.getcode = null;
    target.bgImg = null;
    target.login = null;

    // Detaching each listener drops its captured reference to the activity. A view is detached
    // before its field is nulled, because the reverse order would dereference null.
    view2131624116.setOnClickListener(null);
    view2131624116 = null;
    view2131624118.setOnClickListener(null);
    view2131624118 = null;
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
    view2131624121.setOnClickListener(null);
    view2131624121 = null;
    view2131624124.setOnClickListener(null);
    view2131624124 = null;
  }
}
