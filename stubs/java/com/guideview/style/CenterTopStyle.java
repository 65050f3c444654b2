// Stand-in for the GuideView overlay library (com.guideview, not served): the hint centred above
// the highlighted view.
package com.guideview.style;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class CenterTopStyle extends GuideStyle {

    public CenterTopStyle(View view) {
        super(view);
    }

    @Override
    public void place(Rect target, FrameLayout.LayoutParams params) {
        params.leftMargin = Math.max(0, target.centerX() - view.getMeasuredWidth() / 2);
        params.topMargin = Math.max(0, target.top - view.getMeasuredHeight());
    }
}
