// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): a layout around one
// list. Pulled down while the list is at its top, it refreshes; pulled up while the list is at its
// end, it loads more. A spinner shows at that edge until the caller finishes the refresh or load.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Unlike the library, where the content and header follow the finger, nothing moves here: a plain
 * spinner shows at the top or bottom on release after a drag past three touch slops at that edge,
 * until finishRefresh or finishLoadmore hides it after the delay.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int slop;
    private float downY;
    private boolean dragging;

    /**
     * Attributes reach only FrameLayout; the library's srl options set in XML do nothing here.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = spinner(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = spinner(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.refreshListener = listener;
        this.loadmoreListener = listener;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
            float dy = ev.getY() - downY;
            if (dy > 0 && refreshListener != null && header.getVisibility() != VISIBLE) {
                header.setVisibility(VISIBLE);
                refreshListener.onRefresh(this);
            } else if (dy < 0 && loadmoreListener != null && footer.getVisibility() != VISIBLE) {
                footer.setVisibility(VISIBLE);
                loadmoreListener.onLoadmore(this);
            }
        }
        return true;
    }

    /** Whether the finger drags the list past its top or its end. */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (!dragging) {
            float dy = ev.getY() - downY;
            View content = content();
            dragging = Math.abs(dy) > slop * 3 && (content == null || !content.canScrollVertically(dy > 0 ? -1 : 1));
        }
        return dragging;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> header.setVisibility(GONE), delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        postDelayed(() -> footer.setVisibility(GONE), delayed);
        return this;
    }
}
