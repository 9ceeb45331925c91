/*
 * Holds the caller's list by reference and is itself the click listener of every row. Each bind
 * writes the row's position into its itemView tag, and onClick reads that tag back and passes it
 * to the ItemClickListener. Taps made before setItemClickListener is called are ignored.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.AuditInfo;

import java.util.ArrayList;

/**
 * Lists the approval flows to choose from, one name a row. A tapped row's position goes to
 * ItemClickListener.
 */
public class ApproveSelectAdapter extends RecyclerView.Adapter<ApproveSelectAdapter.Holder> implements View.OnClickListener {

    private Context context;
    private ArrayList<AuditInfo> list;
    private ItemClickListener clickListener;

    public ApproveSelectAdapter(Context context, ArrayList<AuditInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_approve_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.nameTv.setText(list.get(position).name);
        // Decided at bind time: after items are appended, the old last row keeps its divider
        // hidden until it is bound again.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        // The tag is the position at bind time, so it goes stale if rows move without being
        // rebound.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The tag set in onBindViewHolder is an Integer and is unboxed here.
            clickListener.click((Integer) view.getTag());
        }
    }

    /**
     * Receives the list position of the tapped flow.
     */
    public interface ItemClickListener {
        void click(int position);
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        View lineView;

        public Holder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }
}
