/*
 * Changes only measurement: the height spec is replaced by a very large AT_MOST spec so GridView
 * reports the height of all its rows, while the width spec is passed through unchanged.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a scroll view or a list row: it
 * never scrolls by itself.
 */
public class GridViewScroll extends GridView {

    public GridViewScroll(Context context) {
        super(context);
    }

    public GridViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec keeps for size,
        // since its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
