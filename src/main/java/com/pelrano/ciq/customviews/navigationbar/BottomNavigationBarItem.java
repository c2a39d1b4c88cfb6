/*
 * Immutable holder for one bottom navigation entry: resource ids for the normal and selected icons
 * plus a display name, set once in the constructor and only read afterward.
 */
package com.pelrano.ciq.customviews.navigationbar;

/**
 * 底部导航的一项：普通图标、选中图标和名称。
 */
public class BottomNavigationBarItem {
    private final int drawableResource;
    private final int drawableResourceSelected;
    private final String name;

    public BottomNavigationBarItem(int drawableResource, int drawableResourceSelected, String name) {
        this.drawableResource = drawableResource;
        this.drawableResourceSelected = drawableResourceSelected;
        this.name = name;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public int getDrawableResourceSelected() {
        return drawableResourceSelected;
    }

    public String getName() {
        return name;
    }
}
