package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that is as tall as all its shown groups and children, for use inside a
 * scroll view: it never scrolls by itself, and every shown row is laid out.
 */
public class MyExpandListView extends ExpandableListView {

    /** Shown in place of the rows while the adapter is empty, once setEmptyText was called. */
    private String mEmptyText;
    private Paint mEmptyPaint;
    private int mEmptyHeight;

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
        // A huge AT_MOST height makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        if (showsEmptyText()) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), mEmptyHeight));
        }
    }

    /**
     * While the list has no groups it shows the text "暂无数据" centred in a strip 100dp high.
     */
    public void setEmptyText(Context context) {
        mEmptyText = "暂无数据";
        mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEmptyPaint.setColor(Color.parseColor("#949495"));
        mEmptyPaint.setTextAlign(Paint.Align.CENTER);
        mEmptyPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        mEmptyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
        setWillNotDraw(false);
        requestLayout();
    }

    private boolean showsEmptyText() {
        if (mEmptyText == null) {
            return false;
        }
        ExpandableListAdapter adapter = getExpandableListAdapter();
        return adapter == null || adapter.getGroupCount() == 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showsEmptyText()) {
            Paint.FontMetrics fm = mEmptyPaint.getFontMetrics();
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mEmptyText, getWidth() / 2f, baseline, mEmptyPaint);
        }
    }
}
