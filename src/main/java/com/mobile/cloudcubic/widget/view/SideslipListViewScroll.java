/*
 * Both constructors only pass through to SideslipListView, so this type measures to full height
 * and handles swipes exactly as SideslipListView does.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A swipe-menu list (rows slide left to show their buttons, such as delete) that is as tall as
 * all its rows, for use inside a scroll view: the SideslipListView of the report form.
 */
public class SideslipListViewScroll extends SideslipListView {

    public SideslipListViewScroll(Context context) {
        super(context);
    }

    public SideslipListViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
