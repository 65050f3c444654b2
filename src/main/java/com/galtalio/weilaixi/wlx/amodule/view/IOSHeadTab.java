/*
 * Draws a segmented tab bar: a rounded filled background, a 2dp outline, tab labels centred in
 * equal-width cells split by thin lines, and a filled highlight behind the selected cell with that
 * label redrawn in the main colour. Labels come from setTabs. A touch picks a cell by its x
 * position, triggers a redraw and notifies the OnSelectedItemChange listener. Colours and text
 * size are read from IOSTab styled attributes once at construction, and onMeasure records the size
 * that onDraw and the touch mapping divide into cells.
 */
package com.galtalio.weilaixi.wlx.amodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galtalio.weilaixi.wlx.R;
import com.jaiky.imagespickers.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IOSHeadTab extends View {
    private Context mContext;
    private List<String> mTabs = new ArrayList<>();
    private int selectedPosition = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    private Paint mPaint = new Paint();
    /**
     * Every constructor runs initViews, which replaces this value with the styled attribute or
     * colorPrimary.
     */
    private int selectColor = Color.parseColor("#ccffffff");
    private int mainColor;
    private int textColor;
    private int corner;
    private float textSize;

    public IOSHeadTab(Context context) {
        this(context, null);
    }

    public IOSHeadTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews(context, attrs);
    }

    public IOSHeadTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        mContext = context;
        // Corner radius of 1dp is used for the background, the outline and the rounded ends of the
        // highlight.
        corner = Utils.dip2px(mContext, 1);
        textSize = Utils.dip2px(mContext, 15);
        mainColor = mContext.getResources().getColor(R.color.white);
        textColor = mContext.getResources().getColor(R.color.colorPrimary);
        // The values set just above act only as defaults. With the one-argument constructor attrs
        // is null, and the resource defaults below apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IOSTab);
        mainColor = ta.getColor(R.styleable.IOSTab_iosMainColor, context.getResources().getColor(R.color.white));
        textColor = ta.getColor(R.styleable.IOSTab_iosTextColor, context.getResources().getColor(R.color.colorPrimary));
        selectColor = ta.getColor(R.styleable.IOSTab_iosSelectColor, context.getResources().getColor(R.color.colorPrimary));
        // getDimension returns pixels, so an attribute given in sp or dp is already converted.
        textSize = ta.getDimension(R.styleable.IOSTab_iosTextSize, Utils.dip2px(context, 15));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are stored as floats so the cell width can be split fractionally. The
        // measured dimension itself is still set by super.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF defaultRectF = new RectF(0, 0, mWidth, mHeight);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mainColor);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(defaultRectF, corner, corner, mPaint);

        mPaint.reset();
        mPaint.setColor(textColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.dip2px(mContext, 2));
        mPaint.setAntiAlias(true);
        // Outline in textColor on the same rounded rect, drawn after the fill so it stays visible.
        canvas.drawRoundRect(defaultRectF, corner, corner, mPaint);

        mPaint.reset();
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        int limit = mTabs.size();
        if (limit == 0) {//没有一个tab直接返回
            return;
        }
        // All labels are drawn in textColor first; the selected one is painted again later, on top
        // of its highlight.
        for (int i = 0; i < mTabs.size(); i++) {
            drawText(i, canvas, mPaint);
        }

        // Example: width 300 with 3 tabs gives 100 per cell, with dividers at x=100 and x=200.
        float perWidth = mWidth / mTabs.size();

        // The dividers reuse the text paint's colour, with only the stroke width changed to 0.5dp.
        mPaint.setStrokeWidth(Utils.dip2px(mContext, (float) 0.5));
        for (int i = 0; i < mTabs.size() - 1; i++) {
            canvas.drawLine(perWidth * (i + 1), 0, perWidth * (i + 1), mHeight, mPaint);
        }


        mPaint.reset();
        mPaint.setColor(selectColor);
        mPaint.setStyle(Paint.Style.FILL);
        // A single tab gets no highlight and keeps its textColor label.
        if (limit == 0 || limit == 1) {//只有一个
            return;
        } else if (selectedPosition == 0) {
            // First cell: the rounded rect is clipped to the left half to keep rounded outer
            // corners, then a square rect fills the right half. With perWidth 100, rounded 0..100
            // is clipped to 0..50 and square 50..100 is added.
            canvas.save();
            canvas.clipRect(new RectF(0, 0, perWidth / 2, mHeight));
            canvas.drawRoundRect(new RectF(0, 0, perWidth, mHeight), corner, corner, mPaint);
            canvas.restore();
            canvas.drawRect(new RectF(perWidth / 2, 0, perWidth, mHeight), mPaint);
        } else if (selectedPosition == limit - 1) {
            // Mirror of the first-cell case. With 3 tabs, perWidth 100 and selection 2, rounded
            // 200..300 is clipped to 250..300 and square 200..250 is added.
            canvas.save();
            canvas.clipRect(new RectF(perWidth * (selectedPosition + (float) 0.5), 0, perWidth * limit, mHeight));
            canvas.drawRoundRect(new RectF(perWidth * selectedPosition, 0, perWidth * limit, mHeight), corner, corner, mPaint);
            canvas.restore();
            canvas.drawRect(new RectF(perWidth * selectedPosition, 0, perWidth * (selectedPosition + (float) 0.5), mHeight), mPaint);
        } else {
            // Middle cells touch dividers on both sides, so a plain square rect is drawn.
            canvas.drawRect(new Rect((int) perWidth * selectedPosition, 0, (int) (perWidth * (selectedPosition + 1)), (int) mHeight), mPaint);
        }

        mPaint.reset();
        mPaint.setColor(mainColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(textSize);
        // Redraws the selected label in mainColor over the highlight so it contrasts with
        // selectColor.
        drawText(selectedPosition, canvas, mPaint);

    }

    /**
     * The x position centres the text in its cell: perWidth 100, width 40 and position 1 give
     * 100+30=130. The baseline sits half the ascent-minus-descent below mid-height, which centres
     * the glyphs vertically. Font metrics come from mPaint, the same paint onDraw passes in.
     */
    private void drawText(int position, Canvas canvas, Paint paint) {
        String text = mTabs.get(position);
        float textWidth = paint.measureText(text);
        float perWidth = mWidth / mTabs.size();
        canvas.drawText(text, perWidth * position + (perWidth - textWidth) / 2,
                mHeight / 2 + (Math.abs(mPaint.getFontMetrics().ascent) - mPaint.getFontMetrics().descent) / 2,
                paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN selects. Example: width 300 with 3 tabs and x=250 gives 250/100 = cell
        // 2. The listener fires on every press, including one on the already selected tab.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mTabs.size() != 0) {
                float eventX = event.getX();
                selectedPosition = (int) (eventX / (mWidth / mTabs.size()));
                invalidate();
                if (listener != null) {
                    listener.onChange(selectedPosition);
                }
            }

        }
        return super.onTouchEvent(event);
    }


    private OnSelectedItemChange listener = null;

    public void setOnSelectedItemChange(OnSelectedItemChange listener) {
        this.listener = listener;
    }


    /**
     * The given list is stored as is, not copied, and selectedPosition is left unchanged.
     */
    public void setTabs(List<String> mTabs) {
        this.mTabs = mTabs;
        invalidate();
    }


    public interface OnSelectedItemChange {
        void onChange(int position);
    }
}
