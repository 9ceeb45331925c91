/*
 * Stretches a ListView to the height of all its rows by replacing the height it is given with an
 * unbounded one, so the page around it does the scrolling.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, nested in a scrolling page (the follow-up results and the
 * rows inside each result): it never scrolls by itself.
 */
public class ListViewScrollH extends ListView {

    public ListViewScrollH(Context context) {
        super(context);
    }

    public ListViewScrollH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewScrollH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; with AT_MOST the list adds up every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
