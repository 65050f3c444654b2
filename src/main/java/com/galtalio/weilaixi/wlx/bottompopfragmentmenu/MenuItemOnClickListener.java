/*
 * Ties each click to one menu and one item, both fixed at construction.
 */
package com.galtalio.weilaixi.wlx.bottompopfragmentmenu;

import android.view.View;

/**
 * 菜单项的点击：先关闭菜单，再交给onClickMenuItem
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment fragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the menu is already closing when onClickMenuItem runs, even if
        // that callback opens another screen.
        fragment.dismiss();
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
