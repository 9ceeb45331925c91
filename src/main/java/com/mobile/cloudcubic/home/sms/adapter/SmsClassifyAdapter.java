/*
 * Binds each SmsType's name to a checkbox and keeps the one chosen position in checked. A tap
 * stores the holder's current position, rebinds every row so only that box is ticked, then hands
 * the position to the ClassifyChangeListener if one is set. Ticks come only from checked, never
 * from SmsType.isSelect.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsType;

import java.util.List;

/**
 * The kinds of a record filter as chips, one chosen at a time (none at the start). Choosing a
 * chip hands its position to the listener; the record screens then load that kind.
 */
public class SmsClassifyAdapter extends RecyclerView.Adapter<SmsClassifyAdapter.ViewHolder> {

    /** Receives the position of the chip chosen. */
    public interface ClassifyChangeListener {
        void check(int i);
    }

    private final List<SmsType> list;
    private final LayoutInflater inflater;
    private ClassifyChangeListener listener;
    /**
     * Chosen position; -1 means none, so no box starts ticked.
     */
    private int checked = -1;

    public SmsClassifyAdapter(Context context, List<SmsType> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ClassifyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_customer_billboard_billboardrule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.box.setText(list.get(position).name);
        // Set on every bind, so a recycled holder never keeps an old tick.
        holder.box.setChecked(position == checked);
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time because the bound position can be out of
                // date after the list changes.
                int at = holder.getAdapterPosition();
                // Tapping the chosen chip again keeps it chosen and reports it again;
                // notifyDataSetChanged rebinds all rows so the previous chip is unticked.
                checked = at;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.check(at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        ViewHolder(View itemView) {
            super(itemView);
            box = (CheckBox) itemView.findViewById(R.id.cb_content);
        }
    }
}
