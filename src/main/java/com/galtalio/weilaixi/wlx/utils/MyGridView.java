/*
 * A GridView that measures itself tall enough for every row, so a scrolling parent can show the
 * whole grid instead of a clipped grid that scrolls on its own.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * MyGridView<br/>
 * 解决在ScrollView下显示不正常<br/>
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override

    /**

     * 设置不滚动

     */

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        // Shifted right by 2 because MeasureSpec keeps the mode in the top two bits, and a larger
        // size would spill into them.
        int expandSpec =MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
