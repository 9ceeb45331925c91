/*
 * Holds the buttons of one row's swipe menu together with that row's adapter view type. For each
 * row it binds, SwipeMenuListView makes a new SwipeMenu, sets the view type and passes it to the
 * creator to fill. SwipeMenuLayout then turns the items, in order, into buttons.
 */
package com.mobile.cloudcubic.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when it is swiped open. One menu is built per row by the list's
 * SwipeMenuCreator; the view type is the adapter's item view type of that row, so the creator can
 * give rows of different types different buttons.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy. SwipeMenuLayout.setMenu reads it once while building
        // buttons, so items added later get no button on a row already built.
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
