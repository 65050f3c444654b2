// Stand-in for the GuideView overlay library (com.guideview, not served): the overlay over the
// whole window. It dims everything but the highlighted view's rectangle and shows the style's
// hint beside it.
package com.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.guideview.style.GuideStyle;

public class GuideView extends FrameLayout {

    public interface OnDismissListener {
        void dismiss();
    }

    private final Paint paint = new Paint();
    private final Rect hole = new Rect();

    public GuideView(Context context, int alpha) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(Color.argb(alpha, 0, 0, 0));
    }

    /** Lights the target's rectangle and puts the style's hint beside it. */
    void highlight(View target, GuideStyle style) {
        removeAllViews();
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(origin);
        hole.set(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + target.getWidth(), at[1] - origin[1] + target.getHeight());
        View hint = style.view;
        if (hint.getParent() instanceof ViewGroup) {
            ((ViewGroup) hint.getParent()).removeView(hint);
        }
        hint.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        style.place(hole, params);
        addView(hint, params);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, hole.top, paint);
        canvas.drawRect(0, hole.bottom, w, h, paint);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
        canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
    }
}
