/*
 * After each layout, shifts the view sideways so it touches the parent's right edge, or its left
 * edge after setLeft(true). With parent width 1080 and bounds 100–300, the shift is 780, or −100
 * on the left.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 悬浮在页面上的按钮，靠在屏幕右边，setLeft(true)后靠在左边
 */
public class SignFloatingImageView extends ImageView {

    private boolean left;

    public SignFloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeft(boolean left) {
        this.left = left;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View parent = (View) getParent();
        setTranslationX(left ? -l : parent.getWidth() - r);
    }
}
