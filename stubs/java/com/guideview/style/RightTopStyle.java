// Stand-in for the GuideView overlay library (com.guideview, not served): the hint above the
// highlighted view, flush with its right edge.
package com.guideview.style;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class RightTopStyle extends GuideStyle {

    public RightTopStyle(View view) {
        super(view);
    }

    @Override
    public void place(Rect target, FrameLayout.LayoutParams params) {
        params.leftMargin = Math.max(0, target.right - view.getMeasuredWidth());
        params.topMargin = Math.max(0, target.top - view.getMeasuredHeight());
    }
}
