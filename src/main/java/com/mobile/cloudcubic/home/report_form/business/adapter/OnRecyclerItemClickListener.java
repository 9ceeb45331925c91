/*
 * Feeds touches on the list into a gesture detector and maps each detected tap or long press back
 * to the cell under the finger through holderAt. Subclasses implement the two callbacks; the
 * listener never consumes events itself.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps and long presses on the cells of a RecyclerView, told with the cell's ViewHolder. Touches
 * outside any cell are ignored; the touches still reach the list (and its drag helper).
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemClick(holder);
                }
                // Returning true accepts the tap for the detector even over empty space, where
                // nothing is reported.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onLongClick(holder);
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // child is null over a gap or the padding, and then neither callback runs.
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false never takes the gesture away from the list, so the detector only watches
        // events here while scrolling and dragging go on normally.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** A tap on the cell of vh. */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    /** A long press on the cell of vh. */
    public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
