/*
 * Tells ItemTouchHelper which directions each cell may move in, and passes the resulting moves,
 * swipes and drag ends on to the adapter. getMovementFlags decides per cell, and onMove asks the
 * adapter to reorder and returns its answer. clearView asks the adapter to rebind once the gesture
 * is over.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag (and, when isSwipeEnable, swipe) of the page configuration grid. A drag starts only from
 * ItemTouchHelper.startDrag (the screen's long press), never by itself. With isFirstDragUnable
 * the first cell neither moves nor takes another's place. The move itself is the adapter's
 * (PageConfigurationRecyclerAdapter.onItemMove), which also keeps fixed columns in place.
 */
public class OnRecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final PageConfigurationRecyclerAdapter mAdapter;
    private final boolean isSwipeEnable;
    private final boolean isFirstDragUnable;

    public OnRecyItemTouchHelperCallback(PageConfigurationRecyclerAdapter adapter, boolean isSwipeEnable, boolean isFirstDragUnable) {
        this.mAdapter = adapter;
        this.isSwipeEnable = isSwipeEnable;
        this.isFirstDragUnable = isFirstDragUnable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags for both drag and swipe mean that no gesture starts on the first cell.
        if (isFirstDragUnable && viewHolder.getAdapterPosition() == 0) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        // In a grid a cell may also move sideways; in a plain list only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        int swipeFlags = isSwipeEnable ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Returning false tells the helper the move did not happen, so the dragged cell stays
        // where it is and nothing is swapped into position 0.
        if (isFirstDragUnable && to == 0) {
            return false;
        }
        // The adapter's answer is returned as it is, so a move involving a fixed column is
        // refused.
        return mAdapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter removes the entry from its list, so a swipe deletes that column from the
        // configuration.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isSwipeEnable;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every cell after the gesture, so each item view's position tag matches its new
        // place.
        mAdapter.onDragFinished();
    }
}
