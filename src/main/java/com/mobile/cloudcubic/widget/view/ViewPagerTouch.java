/*
 * Wraps both of ViewPager's touch entry points in a try that catches only
 * IllegalArgumentException, prints its stack trace and returns false. Any other exception still
 * propagates.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages hold lists that take touches of their own (the package replacement
 * lists): a touch event the pager can no longer track (a pointer index that went out of range
 * while a child list had the gesture) is dropped instead of crashing the screen.
 */
public class ViewPagerTouch extends ViewPager {

    public ViewPagerTouch(Context context) {
        super(context);
    }

    public ViewPagerTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false tells the dispatcher that the pager did not consume this event.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false here means the pager does not intercept, so the event is left to the
            // children.
            return false;
        }
    }
}
