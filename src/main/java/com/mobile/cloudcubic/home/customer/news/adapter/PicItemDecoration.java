/*
 * Gives every RecyclerView item the same fixed gap on its right and bottom edges, set once through
 * the constructor.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the picture grids: space pixels to the right of and below every picture
 * (0 when the cells themselves leave room).
 */
public class PicItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PicItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0. With a space of 8, each cell gets 8 px on its right and bottom, the
        // last column and row included.
        outRect.set(0, 0, space, space);
    }
}
