/*
 * Item decoration that spaces RecyclerView children evenly. For each child it works out, from the
 * child's adapter position and the grid's span count, whether the child sits in the top row.
 */
package com.mobile.cloudcubic.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cells of a grid (or the rows of a list): half of space on each side of a
 * cell, so neighbouring cells are space apart, space under every cell and space above the first
 * row.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /** @param space gap in pixels */
    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Two halves of space between neighbours add up to one full gap, and the outer edges get
        // only half. Integer division drops an odd pixel, so space 5 gives 2 on each side.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        // Only the first spanCount positions get a top gap: with 3 spans and space 12, positions 0
        // to 2 get 12 and position 3 gets 0. A child with no adapter position (-1) gets none.
        outRect.top = position >= 0 && position < spanCount ? space : 0;
    }
}
