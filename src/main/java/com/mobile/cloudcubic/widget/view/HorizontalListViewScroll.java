/*
 * Changes only measurement: the height spec handed to ListView is replaced by a very large AT_MOST
 * one, so it measures all its rows and reports their total height, while the width spec passes
 * through unchanged.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a (horizontal) scroll view: it never scrolls
 * by itself, and its width may be set wider than the screen so deep tree levels fit.
 */
public class HorizontalListViewScroll extends ListView {

    public HorizontalListViewScroll(Context context) {
        super(context);
    }

    public HorizontalListViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the value within the size bits of a MeasureSpec; every row is
        // measured in each pass, so the cost grows with the adapter.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
