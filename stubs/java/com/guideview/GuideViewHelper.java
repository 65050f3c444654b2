// Stand-in for the GuideView overlay library (com.guideview, not served): builds the guide, one
// highlighted view after another, over the activity's window. A tap goes to the next view
// (autoNext) or takes the guide away and tells the dismiss listener.
package com.guideview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.guideview.style.GuideStyle;

import java.util.ArrayList;
import java.util.List;

public class GuideViewHelper {

    private final Activity activity;
    private final List<View> targets = new ArrayList<>();
    private final List<GuideStyle> styles = new ArrayList<>();
    private boolean autoNext;
    private int alpha = 150;
    private GuideView.OnDismissListener listener;
    private GuideView guide;
    private int index;

    public GuideViewHelper(Activity activity) {
        this.activity = activity;
    }

    public GuideViewHelper addView(View target, GuideStyle style) {
        targets.add(target);
        styles.add(style);
        return this;
    }

    /** Only the rectangle exists here. */
    public GuideViewHelper type(LightType type) {
        return this;
    }

    public GuideViewHelper autoNext() {
        autoNext = true;
        return this;
    }

    public GuideViewHelper alpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideViewHelper onDismiss(GuideView.OnDismissListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (guide != null || targets.isEmpty()) {
            return;
        }
        guide = new GuideView(activity, alpha);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(guide,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        index = 0;
        highlight();
    }

    /** Shows the guide once the window has been laid out. */
    public void postShow() {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void highlight() {
        final GuideView shown = guide;
        final int i = index;
        shown.post(new Runnable() {
            @Override
            public void run() {
                shown.highlight(targets.get(i), styles.get(i));
            }
        });
    }

    private void next() {
        index++;
        if (autoNext && index < targets.size()) {
            highlight();
            return;
        }
        ((ViewGroup) guide.getParent()).removeView(guide);
        guide = null;
        if (listener != null) {
            listener.dismiss();
        }
    }
}
