/*
 * Makes the group draggable by taking the touch stream from its buttons once the finger moves past
 * the touch slop, then moving the group by changing its margins. Short taps stay within the slop,
 * so they still reach the buttons.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * 可以拖动的悬浮按钮组（放在RelativeLayout里，拖动时改它的左、上边距）；轻点仍交给里面的按钮
 */
public class FreeRadioGroup extends RadioGroup {
    private float lastX, lastY, downX, downY;
    private boolean dragging;

    public FreeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getRawX();
            downY = lastY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Measured from the down point, so with a slop of 24 px a 30 px move starts a drag.
            // Once this returns true, the children get a cancel and later events go to
            // onTouchEvent.
            dragging = Math.abs(ev.getRawX() - downX) > slop || Math.abs(ev.getRawY() - downY) > slop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Moves by the change since the last event, in screen coordinates, so the offset stays
            // correct as the group itself moves.
            lp.leftMargin += (int) (ev.getRawX() - lastX);
            lp.topMargin += (int) (ev.getRawY() - lastY);
            setLayoutParams(lp);
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        }
        return true;
    }
}
