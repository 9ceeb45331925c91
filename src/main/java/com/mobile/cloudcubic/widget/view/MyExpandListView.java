/*
 * Lays out an expandable list at full height inside a scrolling page and, after setEmptyText,
 * shows a placeholder while the adapter has no groups. onMeasure and dispatchDraw both ask
 * showsEmptyText, so the placeholder's height and its drawing come and go together as the adapter
 * changes.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its shown groups and children, for use inside a
 * scroll view: it never scrolls by itself, and every shown row is laid out. Measures and draws its
 * empty text as {@link ListViewScroll} does.
 */
public class MyExpandListView extends ExpandableListView {

    /** Shown in place of the rows while the adapter is empty, once setEmptyText was called. */
    private ListViewScroll.EmptyText mEmptyText;

    public MyExpandListView(Context context) {
        super(context);
    }

    public MyExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ListViewScroll.EmptyText.ALL_ROWS_SPEC);
        if (showsEmptyText()) {
            // An empty list measures to almost no height, so it is raised to the placeholder's
            // height.
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), mEmptyText.height));
        }
    }

    /**
     * While the list has no groups it shows the text "暂无数据" centred in a strip 100dp high.
     */
    public void setEmptyText(Context context) {
        mEmptyText = new ListViewScroll.EmptyText(context);
        setWillNotDraw(false);
        // requestLayout makes onMeasure run again with the placeholder in place.
        requestLayout();
    }

    private boolean showsEmptyText() {
        if (mEmptyText == null) {
            return false;
        }
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // No adapter at all counts as empty; groups that have no children do not.
        return adapter == null || adapter.getGroupCount() == 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so it lies on top of anything they drew.
        super.dispatchDraw(canvas);
        if (showsEmptyText()) {
            mEmptyText.draw(canvas, this);
        }
    }
}
