/*
 * Passes ListView a very large AT_MOST height instead of the height the parent offers, so the list
 * measures to the sum of its rows; the width spec passes through unchanged.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list (rows slide left to show their buttons) that is as tall as all its rows, for
 * use inside a scroll view. Every row is laid out, so getChildAt(i) is the SwipeMenuLayout of row
 * i, whose first child is the adapter's row view.
 */
public class SideslipListView extends SwipeMenuListView {

    public SideslipListView(Context context) {
        super(context);
    }

    public SideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by 2 keeps the size within the value bits of a MeasureSpec; Integer.MAX_VALUE
        // itself would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
