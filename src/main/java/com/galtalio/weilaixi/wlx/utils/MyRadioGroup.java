/*
 * Only forwards the inflation constructor, so it lays out and checks buttons exactly like
 * RadioGroup.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 多行排列的单选组
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
