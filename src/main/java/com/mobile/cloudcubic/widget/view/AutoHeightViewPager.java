/*
 * ViewPager that sizes its height to one page. It first measures normally so the pages exist, then
 * measures every visible child at the pager's inner width with no height limit. It takes the
 * height of the child lying at the current item's position and measures again with that height
 * fixed.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as the page it shows (and at least its minimum height), for use inside a
 * scroll view where a pager would otherwise get no height. After the page changes, call
 * requestLayout to fit the new page.
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets the pager create the pages it needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children get exactly the inner width, floored at 0 when the padding is wider than the
        // pager. They get no height limit, so they report their natural height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tallest = 0;
        // -1 marks that no child matched the current page.
        int current = -1;
        // Each page takes the inner width plus the page margin. With padding 0, width 1080, margin
        // 20 and current item 2, pageLeft is 2 * 1100 = 2200.
        int pageLeft = getPaddingLeft() + getCurrentItem() * (width - getPaddingLeft() - getPaddingRight() + getPageMargin());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
            // Pages are laid side by side, so the shown page is the one at the current item's left.
            if (child.getWidth() > 0 && Math.abs(child.getLeft() - pageLeft) <= 2) {
                // Matched only for a child that has been laid out (width above 0) and whose left
                // is within 2 pixels of pageLeft.
                current = child.getMeasuredHeight();
            }
        }
        // Before the first layout no page has a place yet; the tallest page is used then.
        int height = (current >= 0 ? current : tallest) + getPaddingTop() + getPaddingBottom();
        // The minimum height is applied after padding is added, so it bounds the whole pager.
        height = Math.max(height, getMinimumHeight());
        // An EXACTLY spec with the computed height makes the second pass use that height, whatever
        // the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
