/*
 * A tap guide: a ring that grows from the small size to the large one and fades, over and over.
 */
package com.norvabex.sspsdk.ssp.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

/**
 * The ring's diameter grows linearly from the width of "from" to the width of "to" as its alpha
 * falls from 255 to 0; the heights are never read. With both sizes at their default of 0, the ring
 * has no size.
 */
public class ClickAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Size from = new Size(0, 0);
    private Size to = new Size(0, 0);
    private ValueAnimator animator;
    private float fraction;

    public ClickAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6A00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setSizes(Size from, Size to) {
        this.from = from;
        this.to = to;
    }

    public void startGuide() {
        // Cancels any earlier animator first, so repeated calls never leave two of them redrawing
        // the view.
        stopGuide();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fraction runs from 0 to 1 once a second, and each update asks for a redraw.
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopGuide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 40 in "from", 120 in "to" and fraction 0.5, the diameter is 80, the
        // radius 40 and the alpha 127.
        float size = from.getWidth() + (to.getWidth() - from.getWidth()) * fraction;
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
    }
}
