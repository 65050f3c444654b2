// Stand-in for the GuideView overlay library (com.guideview, not served): a style is the hint view
// and where it stands beside the highlighted rectangle.
package com.guideview.style;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public abstract class GuideStyle {

    public final View view;

    protected GuideStyle(View view) {
        this.view = view;
    }

    /** Sets the margins of the (measured) hint view for the highlighted rectangle. */
    public abstract void place(Rect target, FrameLayout.LayoutParams params);
}
