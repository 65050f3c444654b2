/*
 * Plain holder of a menu row's text and click listener, which BottomMenuFragment reads when it
 * builds its rows.
 */
package com.galtalio.weilaixi.wlx.bottompopfragmentmenu;

/**
 * 底部弹出菜单的一项
 */
public class MenuItem {

    public enum MenuItemStyle {
        COMMON
    }

    private String text;
    /**
     * Passed to the row as its click listener as is, so a null value leaves the row with no click
     * action.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** 只有COMMON一种样式，各项外观相同 */
    public void setStyle(MenuItemStyle style) {
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
