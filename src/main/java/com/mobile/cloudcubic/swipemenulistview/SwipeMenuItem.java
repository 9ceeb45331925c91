/*
 * Holds the settings of one menu button. SwipeMenuLayout.createButton reads every field once, when
 * the row's menu is built, so a later change does not reach a button already on screen.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, the title's colour and size (sp), its background
 * and its width in pixels.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private String title;
    /**
     * Always applied, even when never set; as an ARGB int, the default 0 gives fully transparent
     * text.
     */
    private int titleColor;
    /**
     * Zero or less leaves the TextView's default text size in place.
     */
    private int titleSize;
    private Drawable background;
    /**
     * Used directly as the button's layout width and added into the menu width. An item left at 0
     * adds no visible button and no slide distance.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** Size of the title in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    /** Width of the button in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
