/*
 * Shows the list of columns and rearranges it in place as the touch helper reports drags and
 * swipes. onItemMove walks from the source position towards the target one cell at a time,
 * swapping only with movable columns, so fixed columns keep their indices. onItemDismiss removes
 * an entry, and onDragFinished rebinds so that the position tags are current. The list is shared
 * with the caller, which sees every change.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.PageEntity;

import java.util.Collections;
import java.util.List;

/**
 * The columns of a report's page configuration in a grid (PageConfigurationActivity): one cell per
 * PageEntity, its item view tagged with its position. A fixed column (state 1) shows grey on grey
 * and keeps its place when others are dragged (onItemMove).
 */
public class PageConfigurationRecyclerAdapter extends RecyclerView.Adapter<PageConfigurationRecyclerAdapter.ViewHolder> {

    private Activity mContext;
    private List<PageEntity> mList;

    public PageConfigurationRecyclerAdapter(Activity context, List<PageEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_report_from_business_pageconfiguration_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PageEntity entity = mList.get(position);
        // The tag is only as fresh as the last bind: after notifyItemMoved it keeps the old
        // position until onDragFinished rebinds.
        holder.itemView.setTag(position);
        holder.nameTv.setText(entity.name);
        if (entity.state == 1) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.nameTv.setBackgroundColor(mContext.getResources().getColor(R.color.background_all));
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
            holder.nameTv.setBackgroundResource(R.drawable.munifamegray_linght);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /** Whether the column at position is fixed (state 1). */
    public boolean isFixed(int position) {
        // An out-of-range position, such as -1, counts as not fixed.
        return position >= 0 && position < mList.size() && mList.get(position).state == 1;
    }

    /**
     * Moves the column at fromPosition to toPosition, step by step; refused (false) when either
     * is a fixed column.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (isFixed(fromPosition) || isFixed(toPosition)) {
            return false;
        }
        // cur follows the moving column as it is swapped past each movable cell.
        int cur = fromPosition;
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                // Fixed cells are skipped, so the next swap jumps over them and they stay at their
                // index.
                if (isFixed(i)) {
                    continue;
                }
                Collections.swap(mList, cur, i);
                notifyItemMoved(cur, i);
                // Fixes the view after a jump. With [A, M, F, B], F fixed, M moving 1 to 3: the
                // swap gives [A, B, F, M]; notifyItemMoved(1, 3) shows [A, F, B, M];
                // notifyItemMoved(2, 1) restores [A, B, F, M].
                if (i - 1 > cur) {
                    notifyItemMoved(i - 1, cur);
                }
                cur = i;
            }
        } else {
            for (int i = fromPosition - 1; i >= toPosition; i--) {
                if (isFixed(i)) {
                    continue;
                }
                Collections.swap(mList, cur, i);
                notifyItemMoved(cur, i);
                // The same correction as above, for moves towards the top.
                if (i + 1 < cur) {
                    notifyItemMoved(i + 1, cur);
                }
                cur = i;
            }
        }
        // Also true when from equals to, in which case nothing moves.
        return true;
    }

    /** Removes the column at position (a swipe). */
    public void onItemDismiss(int position) {
        // Later positions shift down by one, but their tags stay stale until the next bind.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    /** Shows the positions again in the item tags once a drag has ended. */
    public void onDragFinished() {
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
