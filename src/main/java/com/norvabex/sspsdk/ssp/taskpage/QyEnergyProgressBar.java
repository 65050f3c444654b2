/*
 * Draws a horizontal progress track with reward markers at configured fractions of its width.
 * setProgress clamps a 0–100 value to a 0–1 fraction and redraws. parseConfig replaces the
 * parallel thresholds and labels arrays from a "percent:reward" list. onDraw paints the track, the
 * filled part and then one marker per threshold. A marker switches color and label once the
 * progress reaches its threshold. The track and fill paints take their colors at construction,
 * while the marker colors are read on every draw.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.content.ContextCompat;

import cj.ad.ly.R;

import java.util.ArrayList;

public class QyEnergyProgressBar extends View {
    public Paint bgPaint, progressPaint, circlePaint, textPaint;
    public final RectF rect = new RectF();
    /**
     * Stored as a fraction from 0 to 1, not as a percent.
     */
    public float progress = 0;
    public Drawable rocketDrawable;
    
    // 可配置参数
    public int activeColor = Color.parseColor("#FFD98C");
    public int inactiveColor = Color.parseColor("#663800");
    public float progressRadius = 20;
    public float textSize = 24;
    /**
     * Thresholds are fractions of the width, paired by index with labels. Both arrays must stay
     * the same length, because onDraw indexes labels by the threshold index.
     */
    public float[] thresholds = {0.3f, 0.7f}; // 默认阈值
    public String[] labels = {"+4%", "+8%"}; // 默认标签

    public QyEnergyProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public QyEnergyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // The shadow layer set on the background paint needs software rendering to appear on
        // filled shapes on many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The unfilled track uses activeColor and the filled part uses inactiveColor. These paints
        // copy the colors here, so changing the color fields later affects only the marker
        // circles.
        bgPaint.setColor(activeColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setShadowLayer(6, 0, 2, 0x33000000);
        
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(inactiveColor);
        progressPaint.setStyle(Paint.Style.FILL);
        
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        
        rocketDrawable = ContextCompat.getDrawable(getContext(), R.drawable.qy_lg_rocket_2x);
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 1.0, -5 becomes 0, and 45 becomes 0.45.
        this.progress = Math.max(0, Math.min(100, progress))/100f;
        invalidate();
    }

    /**
     * 解析字符串配置，格式："percent:reward;percent:reward"
     * 例如："30:4;70:8"
     */
    public void parseConfig(String config) {
        // A null or empty string keeps the current thresholds and labels.
        if (config == null || config.isEmpty()) {
            return;
        }

        String[] pairs = config.split(";");
        ArrayList<Float> thresholdList = new ArrayList<>();
        ArrayList<String> labelList = new ArrayList<>();

        for (String pair : pairs) {
            String[] values = pair.split(":");
            if (values.length == 2) {
                try {
                    // "30:4;70:8" yields thresholds {0.3, 0.7} and labels {"+4%", "+8%"}. Entries
                    // are kept in the given order without sorting. Entries without exactly one
                    // colon, or with a percent that is not a number, are skipped, and if all are
                    // skipped both arrays become empty and no markers are drawn.
                    float percent = Float.parseFloat(values[0].trim()) / 100f;
                    String rewardText = "+" + values[1].trim() + "%";
                    
                    thresholdList.add(percent);
                    labelList.add(rewardText);
                } catch (NumberFormatException e) {
                    // 忽略解析错误的项
                }
            }
        }

        // 更新配置
        thresholds = new float[thresholdList.size()];
        labels = new String[labelList.size()];
        
        for (int i = 0; i < thresholdList.size(); i++) {
            thresholds[i] = thresholdList.get(i);
            labels[i] = labelList.get(i);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;
        
        // Draw background track
        rect.set(0, centerY - progressRadius/2, width, centerY + progressRadius/2);
        Path bgPath = new Path();
        float[] bgRadii = new float[] {
            progressRadius/2, progressRadius/2, // 左上
            0, 0,                               // 右上
            0, 0,                               // 右下
            progressRadius/2, progressRadius/2  // 左下
        };
        bgPath.addRoundRect(rect, bgRadii, Path.Direction.CW);
        canvas.drawPath(bgPath, bgPaint);
        
        // Draw active progress
        rect.set(0, centerY - progressRadius/2, progress * width, centerY + progressRadius/2);
        Path progressPath = new Path();
        // The corner radius never exceeds the filled width. For example, with 4 px filled and the
        // default radius of 20, the corners use 4 instead of 10.
        float rightRadius = Math.min(progress * width, progressRadius/2);
        float[] progressRadii;
        // The fill counts as full only at exactly 1, which happens only when setProgress receives
        // 100 or more.
        if (progress != 1) {
            // 进度未满时四角均为圆角
            progressRadii = new float[] {
                rightRadius, rightRadius,    // 左上
                rightRadius, rightRadius,    // 右上 - 进度变化的半径
                rightRadius, rightRadius,    // 右下 - 进度变化的半径
                rightRadius, rightRadius     // 左下
            };
        } else {
            // 进度已满时右侧不做圆角
            progressRadii = new float[] {
                rightRadius, rightRadius,    // 左上
                0, 0,                        // 右上
                0, 0,                        // 右下
                rightRadius, rightRadius     // 左下
            };
        }
        progressPath.addRoundRect(rect, progressRadii, Path.Direction.CW);
        canvas.drawPath(progressPath, progressPaint);
        
        // Draw decorative elements
        for (int i = 0; i < thresholds.length; i++) {
            float x = width * thresholds[i];
            // A marker counts as reached when progress equals or passes its threshold. With
            // progress 0.3 and threshold 0.3 it shows its label.
            boolean isBehindProgress = progress >= thresholds[i];
            
            // Use the progress color once the progress has reached the element.
            if (isBehindProgress) {
                circlePaint.setColor(inactiveColor);
            } else {
                circlePaint.setColor(activeColor);
            }
            
            // Draw background circle
            canvas.drawCircle(x, centerY, progressRadius, circlePaint);
            
            // Draw rocket icon
            if (rocketDrawable != null) {
                // With the default radius of 20, the rocket is a 24 px square centered on the
                // marker.
                int rocketSize = (int)(progressRadius * 1.2f);
                int left = (int)(x - rocketSize/2f);
                int top = (int)(centerY - rocketSize/2f);
                rocketDrawable.setBounds(left, top, left + rocketSize, top + rocketSize);
                rocketDrawable.draw(canvas);
            }
            
            // Draw reward amount
            String text = isBehindProgress ? labels[i] : "惊喜掉落";
            canvas.drawText(text, x, centerY + progressRadius * 1.5f + textSize, textPaint);
        }
    }
}
