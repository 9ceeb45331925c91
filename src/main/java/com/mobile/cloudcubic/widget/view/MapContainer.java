/*
 * Keeps a drag on the map from scrolling the page. setScrollView must be called with the enclosing
 * scroll view; after that, each touch passing through this container switches that view's
 * interception off until the finger lifts.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Holds a map inside a scroll view: while a finger is down on the map, the scroll view is told
 * not to take the gesture, so dragging moves the map and not the page.
 */
public class MapContainer extends FrameLayout {

    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no scroll view set, touches pass through unchanged.
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // Lifting or cancelling gives the scroll view back its gestures for the next touch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // false lets every event go on to the map inside.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child took are kept here, so they do not fall back to the scroll view.
        return true;
    }
}
