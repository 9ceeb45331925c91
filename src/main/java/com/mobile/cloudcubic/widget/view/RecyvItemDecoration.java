/*
 * Converts three dp gaps to pixels once, then hands them to RecyclerView as item offsets, so the
 * spacing lives in the decoration rather than in item margins. Every item gets a gap on its
 * leading side and the last item also gets a trailing gap, laid out as top and bottom or as left
 * and right to follow the layout manager's orientation.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a strip of items (a row of pictures or of people): startDp before the first item,
 * endDp after the last one and spaceDp between neighbours, along the list's direction.
 */
public class RecyvItemDecoration extends RecyclerView.ItemDecoration {

    private final int mStart;
    private final int mEnd;
    private final int mSpace;

    public RecyvItemDecoration(Context context, int startDp, int endDp, int spaceDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 5 dp at
        // density 1.5 is 7.5, which becomes 8; 3 dp at density 2.75 is 8.25, which becomes 8.
        mStart = (int) (startDp * density + 0.5f);
        mEnd = (int) (endDp * density + 0.5f);
        mSpace = (int) (spaceDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed or is not yet bound has no adapter position; it keeps
        // whatever outRect already holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        // Only the leading side carries a gap between items, so two neighbours are always exactly
        // one mSpace apart. Example: 3 items with start 10, end 12 and space 8 px give item 0 10
        // before, item 1 8 before, and item 2 8 before and 12 after.
        int before = position == 0 ? mStart : mSpace;
        // A single item (count 1) is both first and last, so it gets mStart before and mEnd after.
        int after = position == count - 1 ? mEnd : 0;
        // Any layout manager other than a LinearLayoutManager in vertical orientation is treated
        // as horizontal, with the gaps placed on the left and right.
        boolean vertical = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
