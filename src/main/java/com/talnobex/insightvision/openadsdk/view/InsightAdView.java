/*
 * Adds no behaviour to FrameLayout and offers only the constructor that takes context, attributes
 * and default style.
 */
package com.talnobex.insightvision.openadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the SDK's ad views.
 */
public class InsightAdView extends FrameLayout {

    public InsightAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
