/*
 * Wires SignActivity to its layout. The constructor stores thirty-one views in the activity's
 * fields and attaches debounced click listeners to nine views, all of which call the activity's
 * single onClick(View). The nine clickable views are the seven sign_* images, btn_add_score and
 * back_img. They are also kept in this object's view fields so that unbind() can remove their
 * listeners. Binding needs the content view to be set first. unbind() clears the activity's view
 * fields, detaches the listeners, and throws if it is called again.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtalio.weilaixi.wlx.R;
import com.robinhood.ticker.TickerView;

public class SignActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). A null value here marks the bindings as already
   * cleared.
   */
  private SignActivity target;

  private View view2131624428;

  private View view2131624430;

  private View view2131624432;

  private View view2131624434;

  private View view2131624436;

  private View view2131624438;

  private View view2131624440;

  private View view2131624431;

  private View view2131624123;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // Uses the decor view as the root, so the lookups below search the whole window. They fail if
    // setContentView has not yet inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view whose class differs from the one named, throws
    // IllegalStateException. The quoted field description appears in the exception message.
    target.titleLay = Utils.findRequiredViewAsType(source, R.id.title_lay, "field 'titleLay'", RelativeLayout.class);
    target.topLin = Utils.findRequiredViewAsType(source, R.id.top_lin, "field 'topLin'", LinearLayout.class);
    target.singBtn = Utils.findRequiredViewAsType(source, R.id.sign_btn, "field 'singBtn'", ImageButton.class);
    // integralsText and signContinuityText must be TickerView instances in the layout. Any other
    // class fails the cast here.
    target.integralsText = Utils.findRequiredViewAsType(source, R.id.integrals_text, "field 'integralsText'", TickerView.class);
    target.signContinuityText = Utils.findRequiredViewAsType(source, R.id.sign_continuity_text, "field 'signContinuityText'", TickerView.class);
    // The seven days share one pattern: a text view, then a sign_* image that is both a field and
    // clickable. The images are held in view2131624428 through view2131624440 for unbind().
    target.textOne = Utils.findRequiredViewAsType(source, R.id.text_one, "field 'textOne'", TextView.class);
    // The view is found once untyped so the same instance can be cast into the field and also
    // stored for listener removal.
    view = Utils.findRequiredView(source, R.id.sign_one, "field 'signOne' and method 'onClick'");
    target.signOne = Utils.castView(view, R.id.sign_one, "field 'signOne'", ImageView.class);
    view2131624428 = view;
    // Every listener here forwards to the same onClick. The activity must tell sign_one through
    // sign_seven, btn_add_score and back_img apart using the View argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textTwo = Utils.findRequiredViewAsType(source, R.id.text_two, "field 'textTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_two, "field 'signTwo' and method 'onClick'");
    target.signTwo = Utils.castView(view, R.id.sign_two, "field 'signTwo'", ImageView.class);
    view2131624430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textThree = Utils.findRequiredViewAsType(source, R.id.text_three, "field 'textThree'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_three, "field 'signThree' and method 'onClick'");
    target.signThree = Utils.castView(view, R.id.sign_three, "field 'signThree'", ImageView.class);
    view2131624432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textFour = Utils.findRequiredViewAsType(source, R.id.text_four, "field 'textFour'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_four, "field 'signFour' and method 'onClick'");
    target.signFour = Utils.castView(view, R.id.sign_four, "field 'signFour'", ImageView.class);
    view2131624434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textFive = Utils.findRequiredViewAsType(source, R.id.text_five, "field 'textFive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_five, "field 'signFive' and method 'onClick'");
    target.signFive = Utils.castView(view, R.id.sign_five, "field 'signFive'", ImageView.class);
    view2131624436 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textSix = Utils.findRequiredViewAsType(source, R.id.text_six, "field 'textSix'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_six, "field 'signSix' and method 'onClick'");
    target.signSix = Utils.castView(view, R.id.sign_six, "field 'signSix'", ImageView.class);
    view2131624438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textSeven = Utils.findRequiredViewAsType(source, R.id.text_seven, "field 'textSeven'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_seven, "field 'signSeven' and method 'onClick'");
    target.signSeven = Utils.castView(view, R.id.sign_seven, "field 'signSeven'", ImageView.class);
    view2131624440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These eleven images are plain fields with no listener, so unbind() only nulls them.
    target.qiImg = Utils.findRequiredViewAsType(source, R.id.qi_img, "field 'qiImg'", ImageView.class);
    target.shisiImg = Utils.findRequiredViewAsType(source, R.id.shisi_img, "field 'shisiImg'", ImageView.class);
    target.ershiyiImg = Utils.findRequiredViewAsType(source, R.id.ershiyi_img, "field 'ershiyiImg'", ImageView.class);
    target.ershibaImg = Utils.findRequiredViewAsType(source, R.id.ershiba_img, "field 'ershibaImg'", ImageView.class);
    target.oneredpageImg = Utils.findRequiredViewAsType(source, R.id.oneredpage_img, "field 'oneredpageImg'", ImageView.class);
    target.tworedpageImg = Utils.findRequiredViewAsType(source, R.id.tworedpage_img, "field 'tworedpageImg'", ImageView.class);
    target.threeredpageImg = Utils.findRequiredViewAsType(source, R.id.threeredpage_img, "field 'threeredpageImg'", ImageView.class);
    target.fourredpageImg = Utils.findRequiredViewAsType(source, R.id.fourredpage_img, "field 'fourredpageImg'", ImageView.class);
    target.fiveredpageImg = Utils.findRequiredViewAsType(source, R.id.fiveredpage_img, "field 'fiveredpageImg'", ImageView.class);
    target.sixredpageImg = Utils.findRequiredViewAsType(source, R.id.sixredpage_img, "field 'sixredpageImg'", ImageView.class);
    target.sevenredpageImg = Utils.findRequiredViewAsType(source, R.id.sevenredpage_img, "field 'sevenredpageImg'", ImageView.class);
    // btn_add_score is typed as Button in btnScore. Its view is kept in view2131624431 so its
    // listener can be removed.
    view = Utils.findRequiredView(source, R.id.btn_add_score, "field 'btnScore' and method 'onClick'");
    target.btnScore = Utils.castView(view, R.id.btn_add_score, "field 'btnScore'", Button.class);
    view2131624431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back_img only needs a listener, so it has no activity field. view2131624123 is this
    // binding's own field, separate from the same-named field in the register binding.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClick'");
    view2131624123 = view;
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
    SignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the cleanup makes a second unbind() throw at the check above
    // instead of repeating the work.
    this.target = null;

    // Every one of the 31 fields assigned in the constructor is cleared here. The activity must
    // not touch these views after unbind().
    target.titleLay = null;
    target.topLin = null;
    target.singBtn = null;
    target.integralsText = null;
    target.signContinuityText = null;
    target.textOne = null;
    target.signOne = null;
    target.textTwo = null;
    target.signTwo = null;
    target.textThree = null;
    target.signThree = null;
    target.textFour = null;
    target.signFour = null;
    target.textFive = null;
    target.signFive = null;
    target.textSix = null;
    target.signSix = null;
    target.textSeven = null;
    target.signSeven = null;
    target.qiImg = null;
    target.shisiImg = null;
    target.ershiyiImg = null;
    target.ershibaImg = null;
    target.oneredpageImg = null;
    target.tworedpageImg = null;
    target.threeredpageImg = null;
    target.fourredpageImg = null;
    target.fiveredpageImg = null;
    target.sixredpageImg = null;
    target.sevenredpageImg = null;
    target.btnScore = null;

    // Each of the nine clickable views is detached before its field is nulled, because the reverse
    // order would dereference null. Removing the listener drops the captured activity reference
    // held by the anonymous listener.
    view2131624428.setOnClickListener(null);
    view2131624428 = null;
    view2131624430.setOnClickListener(null);
    view2131624430 = null;
    view2131624432.setOnClickListener(null);
    view2131624432 = null;
    view2131624434.setOnClickListener(null);
    view2131624434 = null;
    view2131624436.setOnClickListener(null);
    view2131624436 = null;
    view2131624438.setOnClickListener(null);
    view2131624438 = null;
    view2131624440.setOnClickListener(null);
    view2131624440 = null;
    view2131624431.setOnClickListener(null);
    view2131624431 = null;
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
  }
}
