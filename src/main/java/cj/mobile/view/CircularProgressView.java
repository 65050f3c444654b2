/*
 * Draws a grey full ring with an orange arc over it whose sweep is proportional to the progress.
 * setProgress stores the value and calls invalidate to redraw.
 */
package cj.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress, from 0 to 10000. */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on their path, so insetting the oval by half the stroke width keeps
        // the whole ring inside the view's bounds.
        float inset = paint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(0xFFFF8A00);
        // The arc starts at -90 degrees, the top of the ring; for example, progress 2500 sweeps
        // 2500 × 360 / 10000 = 90 degrees, a quarter ring.
        canvas.drawArc(ring, -90, progress * 360f / 10000, false, paint);
    }
}
