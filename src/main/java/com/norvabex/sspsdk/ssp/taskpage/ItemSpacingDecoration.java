package com.norvabex.sspsdk.ssp.taskpage;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvabex.sspsdk.util.DisplayUtils;

/**
 * A gap of the given dp below each item, and above the first when includeEdge is set.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;

    public ItemSpacingDecoration(int spacingDp, Context context, boolean includeEdge) {
        this.spacing = DisplayUtils.dp2px(context, spacingDp);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
