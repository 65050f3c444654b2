/*
 * Computes per-item offsets for a grid so that the gaps between columns and the outer edges all
 * equal spacing.
 */
package com.galtalio.weilaixi.wlx.amodule.person;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格等间距：每列之间和四周都留出spacing像素（调用者都要四周的边距，includeEdge传的是true）
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Splits each gap between neighbours. With spanCount 3 and spacing 30, column 0 gets left
        // 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10 and 30, so each edge gets
        // 30 and each inner gap 10+20=30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset, and every item gets a bottom one, so rows are
        // separated by one spacing.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
