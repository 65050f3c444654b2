/*
 * Draws the theme's listDivider drawable under each attached RecyclerView child and reserves
 * matching space below every item. When the theme has no such drawable, it neither draws nor adds
 * offsets.
 */
package com.galtalio.weilaixi.wlx.amodule.task.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表（orientation 1）的分割线：行间画系统的listDivider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        // The divider is read from the context's theme once, and recycle hands the TypedArray back
        // after the drawable has been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            // Each divider starts at the child's bottom edge and spans the width inside the
            // parent's left and right padding. Its height, for example 2 px, equals the gap that
            // getItemOffsets reserves.
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }
}
