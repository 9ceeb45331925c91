/*
 * Turns RecyclerView's two-argument hooks into simpler abstract ones. The final onCreateViewHolder
 * drops the view type, and the final onBindViewHolder looks up getItemViewType, so subclasses that
 * override it still get each row's type. The adapter holds the caller's list object itself, and
 * moveItem reorders that same list during drags, so the caller sees the new order. The adapter is
 * the single click listener for registered views and reads the row from each view's tag.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Base of the app's RecyclerView adapters. A subclass builds a holder in
 * onCreateViewHolder(parent) and fills it in onBindViewHolder(holder, position, viewType); the row
 * count is the size of the list given to the constructor, read each time, so adding to that list
 * and calling notifyDataSetChanged shows the new rows. Taps on views registered with
 * setOnClickListener(view, position) reach the subclass's onClick with the position as the
 * view's tag.
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater layoutInflater;
    /** The list the rows are built from; the same object the caller passed. */
    protected List list;
    /** Set by setOnItemClickListener; subclasses report row taps to it. */
    protected RefreshRecyclerOnItemListener onItem;

    public RecycleAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Final, so subclasses implement the one-argument version, and every view type reaches the
        // same hook.
        return onCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /** Inflates layoutId with parent's layout parameters, not attached to it. */
    protected View inflate(int layoutId, ViewGroup parent) {
        return layoutInflater.inflate(layoutId, parent, false);
    }

    /** As {@link #inflate(int, ViewGroup)}, for a row of the given view type. */
    protected View inflate(int layoutId, ViewGroup parent, int viewType) {
        return inflate(layoutId, parent);
    }

    /** Makes a tap on view call onClick, with position as the view's tag. */
    protected void setOnClickListener(View view, int position) {
        // Each bind overwrites the tag, so a recycled view always carries the position of the row
        // it currently shows.
        view.setTag(position);
        view.setOnClickListener(this);
    }

    public void setOnItemClickListener(RefreshRecyclerOnItemListener onItem) {
        this.onItem = onItem;
    }

    /**
     * Moves the row at fromPosition to toPosition, in the list as well as on screen. Called by
     * RecyclerViewRelease while a row is dragged.
     */
    void moveItem(int fromPosition, int toPosition) {
        // A null list or a negative or out-of-range position leaves both the list and the screen
        // unchanged.
        if (list == null || fromPosition < 0 || toPosition < 0
                || fromPosition >= list.size() || toPosition >= list.size()) {
            return;
        }
        // Adjacent swaps shift every row in between by one, the same as a remove and insert.
        // Moving 1 to 3 in [a,b,c,d] gives [a,c,b,d] and then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // A single move notification matches the single remove-and-insert that the swaps produce,
        // so the animation matches the list.
        notifyItemMoved(fromPosition, toPosition);
    }
}
