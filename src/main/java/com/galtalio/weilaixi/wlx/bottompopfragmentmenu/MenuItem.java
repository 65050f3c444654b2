package com.galtalio.weilaixi.wlx.bottompopfragmentmenu;

/**
 * 底部弹出菜单的一项
 */
public class MenuItem {

    public enum MenuItemStyle {
        COMMON
    }

    private String text;
    private MenuItemStyle style = MenuItemStyle.COMMON;
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
