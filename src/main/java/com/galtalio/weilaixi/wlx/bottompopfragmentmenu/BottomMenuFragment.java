/*
 * Builds a dialog with one centred text row per MenuItem, followed by a 取消 row that dismisses it,
 * and places the window at the bottom at full width. Items must be set with setMenuItems before
 * the view is created; with none, only the 取消 row appears.
 */
package com.galtalio.weilaixi.wlx.bottompopfragmentmenu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单：每项一行，最后一行“取消”
 */
public class BottomMenuFragment extends DialogFragment {

    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be removed before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(R.color.white);
        for (MenuItem item : menuItems) {
            menu.addView(row(item.getText(), item.getMenuItemOnClickListener()));
        }
        menu.addView(row("取消", v -> dismiss()));
        return menu;
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(getActivity());
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        // 48 dp converted to pixels; for example, 144 px at density 3.0.
        row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up in onStart because the dialog is shown by super.onStart, which
        // would otherwise apply its own size.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
