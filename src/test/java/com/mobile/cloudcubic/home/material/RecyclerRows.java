package com.mobile.cloudcubic.home.material;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws one row of a RecyclerView as its adapter does, without laying the list out. */
public final class RecyclerRows {

    private RecyclerRows() {
    }

    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
