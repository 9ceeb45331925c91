/*
 * onMeasure always passes the shared all-rows spec to ListView. Once setEmptyText has been called
 * and the adapter is null or empty, the measured height is raised to at least EmptyText.height,
 * and dispatchDraw paints the text after the children. EmptyText holds the paint and minimum
 * height, built anew on each setEmptyText call.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for use inside a scroll view: it never scrolls by
 * itself, and every row is laid out, so getChildAt(i) is row i.
 */
public class ListViewScroll extends ListView {

    /** Shown in place of the rows while the adapter is empty, once setEmptyText was called. */
    private EmptyText mEmptyText;

    public ListViewScroll(Context context) {
        super(context);
    }

    public ListViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, EmptyText.ALL_ROWS_SPEC);
        if (showsEmptyText()) {
            // An empty list is only as tall as its padding; this raises it to the 100dp strip.
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), mEmptyText.height));
        }
    }

    /**
     * While the list has no rows it shows the text "暂无数据" centred in a strip 100dp high.
     */
    public void setEmptyText(Context context) {
        mEmptyText = new EmptyText(context);
        setWillNotDraw(false);
        // Relayout so the minimum height applies at once, even if the adapter is already empty.
        requestLayout();
    }

    private boolean showsEmptyText() {
        if (mEmptyText == null) {
            return false;
        }
        ListAdapter adapter = getAdapter();
        // A null adapter counts as empty.
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the text lies on top.
        super.dispatchDraw(canvas);
        if (showsEmptyText()) {
            mEmptyText.draw(canvas, this);
        }
    }

    /**
     * The "暂无数据" text a list inside a scroll view shows while it has no rows: grey 14sp,
     * centred in a strip at least 100dp high. {@link MyExpandListView} uses it too.
     */
    static final class EmptyText {
        /** A huge AT_MOST height, which makes a ListView measure every row. */
        static final int ALL_ROWS_SPEC = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        private final String text = "暂无数据";
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** The least height of the list while it shows the text. */
        final int height;

        EmptyText(Context context) {
            paint.setColor(Color.parseColor("#949495"));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    context.getResources().getDisplayMetrics()));
            // Truncated, not rounded: 100dp at density 2.625 is 262.5, giving 262.
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    context.getResources().getDisplayMetrics());
        }

        /** Draws the text in the middle of the list. */
        void draw(Canvas canvas, View list) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative: with ascent -30, descent 8 and a 400px list the baseline is 200
            // + 11 = 211, which centres the text vertically.
            float baseline = list.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            // With Align.CENTER, x is the middle of the text.
            canvas.drawText(text, list.getWidth() / 2f, baseline, paint);
        }
    }
}
