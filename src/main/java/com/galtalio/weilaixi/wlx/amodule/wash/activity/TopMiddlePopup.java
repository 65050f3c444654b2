/*
 * Shows a focusable popup list, half the screen wide, below an anchor view. PopupAdapter fills it
 * from the given strings and type, and taps go to the caller's item listener.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.wash.adapter.PopupAdapter;

import java.util.ArrayList;

/**
 * 标题下方弹出的选择列表（type：0居中 1居左 2居右）
 */
public class TopMiddlePopup extends PopupWindow {

    public TopMiddlePopup(Context context, int screenW, int screenH, AdapterView.OnItemClickListener onItemClickListener,
                          ArrayList<String> items, int type) {
        super(LayoutInflater.from(context).inflate(R.layout.top_popup, null), screenW / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView list = getContentView().findViewById(R.id.popup_lv);
        list.setAdapter(new PopupAdapter(context, items, type));
        list.setOnItemClickListener(onItemClickListener);
        // A background drawable is set so the popup is drawn on white.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }

    public void show(View anchor) {
        // Shifts the popup left by half its own width. With screenW 1080 the popup is 540 px wide
        // and moves 270 px left of the anchor's left edge.
        showAsDropDown(anchor, -getWidth() / 2, 0);
    }
}
