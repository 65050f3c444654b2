/*
 * Lays out the video list vertically and snaps it one page at a time with a PagerSnapHelper. It
 * reports pages to a PageChangeListener as they become selected or released. scrollVerticallyBy
 * records the last scroll step, and the child attach and detach callbacks read it to pick the
 * direction. When scrolling goes idle, the snapped view is reported as selected.
 */
package cj.mobile.content.shortvideo;

import android.content.Context;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import video.PageChangeListener;

public class VerticalLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Last dy passed to scrollVerticallyBy; positive moves toward later items, negative toward
     * earlier ones, and zero means no scroll yet.
     */
    public int scrollDelta;
    public PageChangeListener listener;

    public VerticalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically();
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        // Removed first, so a list attached again after a detach reports each page once.
        recyclerView.removeOnChildAttachStateChangeListener(this);
        recyclerView.addOnChildAttachStateChangeListener(this);
        // Makes each fling or drag settle on a single full item, which the idle callback then
        // reports.
        snapHelper.attachToRecyclerView(recyclerView);
        super.onAttachedToWindow(recyclerView);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if (scrollDelta > 0) {
            if (listener != null) {
                // A newly attached view counts as selected only when the last step was exactly one
                // view height. A jump like scrollToPosition produces that, while small drag steps
                // do not and are left to the idle callback.
                if (Math.abs(scrollDelta) == view.getHeight()) {
                    listener.onPageSelected(false, view);
                }
            }
        } else {
            if (listener != null) {
                //下拉
                if (Math.abs(scrollDelta) == view.getHeight()) {
                    listener.onPageSelected(true, view);
                }
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // A detached view is released in the direction of the last step; with no scroll recorded,
        // nothing is reported.
        if (scrollDelta > 0) {
            //上拉
            if (listener != null) {
                listener.onPageRelease(true, view);
            }
        } else if (scrollDelta < 0) {
            //下拉
            if (listener != null) {
                listener.onPageRelease(false, view);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // On idle the snapped view, which may be null, is always reported with backward false,
        // whatever the scroll direction was.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View selectedView = snapHelper.findSnapView(this);
            if (listener != null) {
                listener.onPageSelected(false, selectedView);
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
