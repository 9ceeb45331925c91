/*
 * Recycler adapter that shows one FollowCount cell per entry, with its number and title. Taps go
 * to an optional ItemClickListener. The listener field is read when a tap happens, not when the
 * cell is bound, so it can be set or replaced at any time. Without a listener, taps do nothing.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;

import java.util.List;

/**
 * The day's work figures of a report (customers followed, projects visited...), one cell each
 * with its count and title. With a listener set, tapping a cell hands on its position.
 */
public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {

    /** Receives the position of the cell tapped. */
    public interface ItemClickListener {
        void itemClick(int i);
    }

    private final List<FollowCount> list;
    private final LayoutInflater inflater;
    /**
     * May be null. It is set after construction through setListener.
     */
    private ItemClickListener listener;

    public FollowAdapter(Context context, List<FollowCount> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_workreport_follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FollowCount item = list.get(position);
        // The count is turned into text explicitly, because passing an int to setText would be
        // taken as a string resource id.
        holder.countTv.setText(String.valueOf(item.count));
        holder.titleTv.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap, so a listener set after binding still receives clicks.
                if (listener != null) {
                    listener.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView countTv;
        final TextView titleTv;

        ViewHolder(View itemView) {
            super(itemView);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
