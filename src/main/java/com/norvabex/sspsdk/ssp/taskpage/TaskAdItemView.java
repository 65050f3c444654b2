/*
 * The card of one task: its title and a button that does it.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.ad.model.TaskAdItem;
import com.norvabex.sspsdk.util.DisplayUtils;

public class TaskAdItemView extends LinearLayout {
    private final TextView title;
    final TextView action;

    public TaskAdItemView(Context context) {
        this(context, null);
    }

    public TaskAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same padding goes around the card and at the sides of the button, half of it above
        // and below the button.
        int pad = DisplayUtils.dp2px(context, 12);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextColor(0xFF333333);
        // Width 0 with weight 1 lets the title take all the width the action button leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        action = new TextView(context);
        action.setTextColor(Color.WHITE);
        action.setPadding(pad, pad / 2, pad, pad / 2);
        addView(action);
    }

    /**
     * The creative must be non-null; AdLoader.loadAds keeps only such items.
     */
    public void bind(TaskAdItem item, View.OnClickListener onDo) {
        title.setText(item.getAdData().getCreative().optString("title"));
        // Every bind starts not done, so a card reused for another task shows its button active.
        setDone(false);
        action.setOnClickListener(onDo);
    }

    void setDone(boolean done) {
        action.setText(done ? "已完成" : "去完成");
        action.setBackgroundColor(done ? 0xFFBDBDBD : 0xFFFF6A00);
        // A done card's button is disabled, so it takes no second tap until setDone(false).
        action.setEnabled(!done);
    }
}
