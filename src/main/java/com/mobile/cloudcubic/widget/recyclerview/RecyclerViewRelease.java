/*
 * Extends RecyclerView with two setup helpers. setLinearLayoutManager installs a
 * LinearLayoutManager that is not reversed, and setItemTouchHelper attaches one ItemTouchHelper
 * driven by the inner DragCallback. DragCallback picks the drag directions from the current layout
 * manager, reorders the adapter through RecycleAdapter.moveItem when it can, and passes moves and
 * drag offsets to the optional DeleteRecyclerListener. Swiping is turned off, so only drag events
 * reach that listener.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * The app's RecyclerView: a linear layout set in one call, and rows that can be dragged into a new
 * order once setItemTouchHelper was called (a long press on a row, or
 * getItemTouchHelper().startDrag(holder) from a drag handle). A drag moves the row in the
 * RecycleAdapter's list as well as on screen, so the list's order is the order shown.
 */
public class RecyclerViewRelease extends RecyclerView {

    /** Told about drags once setItemTouchHelper was called. */
    public interface DeleteRecyclerListener {
        /** A row was swiped away. Rows are not swipeable, so this is not called at present. */
        void onDelete(RecyclerView.ViewHolder viewHolder);

        /** The row at fromPosition was dragged to toPosition. */
        void onSwap(int fromPosition, int toPosition);

        /** The dragged row is drawn dx, dy pixels away from its place. */
        void onSmoothScrollBy(float dx, float dy);
    }

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Optional; every callback checks it for null, so dragging works without one.
     */
    private DeleteRecyclerListener mDeleteRecyclerListener;

    public RecyclerViewRelease(Context context) {
        super(context);
    }

    public RecyclerViewRelease(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewRelease(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A vertical LinearLayoutManager. */
    public void setLinearLayoutManager(Context context) {
        setLinearLayoutManager(context, RecyclerView.VERTICAL);
    }

    /** A LinearLayoutManager in the given orientation (RecyclerView.VERTICAL or HORIZONTAL). */
    public void setLinearLayoutManager(Context context, int orientation) {
        setLayoutManager(new LinearLayoutManager(context, orientation, false));
    }

    /** Turns on dragging rows into a new order. */
    public void setItemTouchHelper() {
        // The check stops a second call from attaching a second helper to the same list.
        if (mItemTouchHelper == null) {
            mItemTouchHelper = new ItemTouchHelper(new DragCallback());
            mItemTouchHelper.attachToRecyclerView(this);
        }
    }

    /** The helper set up by setItemTouchHelper, or null before it. */
    public ItemTouchHelper getItemTouchHelper() {
        return mItemTouchHelper;
    }

    public void setDeleteRecyclerListener(DeleteRecyclerListener listener) {
        mDeleteRecyclerListener = listener;
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The manager is read here, not cached, so changing the layout manager later changes
            // the drag directions without any new setup.
            LayoutManager manager = recyclerView.getLayoutManager();
            int dragFlags;
            // GridLayoutManager is tested before LinearLayoutManager because it extends it; in the
            // other order a grid would get only one axis.
            if (manager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (manager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // The swipe flags are 0, which agrees with isItemViewSwipeEnabled returning false.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // A row that is being removed, or not yet laid out, has no adapter position; refusing
            // the move keeps NO_POSITION out of the list operations.
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
                return false;
            }
            Adapter adapter = recyclerView.getAdapter();
            // RecycleAdapter also reorders its backing list. Any other adapter only gets the
            // notification, so its data keeps the old order unless onSwap updates it.
            if (adapter instanceof RecycleAdapter) {
                ((RecycleAdapter) adapter).moveItem(from, to);
            } else if (adapter != null) {
                adapter.notifyItemMoved(from, to);
            }
            if (mDeleteRecyclerListener != null) {
                mDeleteRecyclerListener.onSwap(from, to);
            }
            // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the row
            // at its new position.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (mDeleteRecyclerListener != null) {
                mDeleteRecyclerListener.onDelete(viewHolder);
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // super draws the row at its offset. The listener gets the offsets only while the
            // finger is down during a drag, not while the row settles back after release.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive && mDeleteRecyclerListener != null) {
                mDeleteRecyclerListener.onSmoothScrollBy(dX, dY);
            }
        }
    }
}
