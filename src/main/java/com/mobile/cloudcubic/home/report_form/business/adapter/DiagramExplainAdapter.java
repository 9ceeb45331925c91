/*
 * Lists chart legend entries, each with a name, a colour swatch and a checkbox. Checked state is
 * kept in a SparseBooleanArray keyed by position, so it survives view recycling, and positions
 * never set read as false. A tap on the row flips the checkbox and the stored flag, then reports
 * the position and new state to the ItemClickListener. With no listener set, a tap changes
 * nothing.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;

import java.util.List;

/**
 * 图表下的说明列表
 */

public class DiagramExplainAdapter extends RecyclerView.Adapter<DiagramExplainAdapter.Holder> {
    private Context context;
    private List<DataSourceChart> list;
    /**
     * Keyed by row position, not by entity, so flags stay with positions if the list is reordered
     * or shortened.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();

    public DiagramExplainAdapter(Context context, List<DataSourceChart> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_explain_item, null));
        return holder;
    }

    ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.nameTv.setText(list.get(position).name);
        // The checkbox is set from the array on every bind, so a recycled view does not carry over
        // another row's check.
        holder.cb.setChecked(selected.get(position));
        // mutate() lets one row's swatch take its own colour without changing other views that
        // share the same background resource, and the cast needs that background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.backView.getBackground().mutate();
        try {
            drawable.setColor(Color.parseColor(list.get(position).color));
        } catch (Exception e) {
            drawable.setColor(Color.parseColor("#386fa8"));
        }

        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, neither the checkbox nor the stored flag changes on a tap.
                if (clickListener != null) {
                    // The new state is the opposite of what the checkbox shows: unchecked becomes
                    // true, checked becomes false.
                    boolean isSelected = false;
                    // The selection is kept per position in the adapter; the list entries are not updated.
                    if (!holder.cb.isChecked()) {
                        isSelected = true;
                    }
                    holder.cb.setChecked(isSelected);
                    // Uses the position captured when the row was bound, which is also the value
                    // sent to the listener.
                    selected.put(position, isSelected);
                    clickListener.click(position, isSelected);
                }
            }
        });


    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        TextView nameTv;
        View backView;
        LinearLayout allView;
        CheckBox cb;

        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            backView = itemView.findViewById(R.id.view_back);
            allView = (LinearLayout) itemView.findViewById(R.id.all_view);
            cb = (CheckBox) itemView.findViewById(R.id.cb);
        }
    }


    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Implemented by the caller to learn which legend entry was toggled and its new checked state.
     */
    public interface ItemClickListener {

        void click(int position, boolean isSelected);

    }

}
