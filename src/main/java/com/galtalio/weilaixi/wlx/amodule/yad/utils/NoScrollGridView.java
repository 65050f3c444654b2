/*
 * Only adds the constructor used for XML inflation; any measuring behaviour comes from MyGridView.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.galtalio.weilaixi.wlx.utils.MyGridView;

/**
 * 放在ScrollView中的GridView：显示全部行，自身不滚动
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
