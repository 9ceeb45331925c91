/*
 * Binds DataIndex entries into rows showing name, count text and proportion text, with an arrow
 * icon chosen from isProportion. A divider view is shown on rows at even positions and hidden on
 * rows at odd positions. Item ids are the row positions.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataIndex;

import java.util.List;

/**
 * 线索来源中 数据指标每月新增条目来源身份
 */
public class DataIndexAdapter extends RecyclerView.Adapter<DataIndexAdapter.ViewHolder> implements View.OnClickListener {

    private List<DataIndex> mList;
    private Activity context;
    private LayoutInflater inflater;

    public DataIndexAdapter(Activity context, List<DataIndex> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_fragment, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.nameTx.setText(mList.get(position).name);
        holder.countTx.setText(mList.get(position).countStr);
        holder.proportionTx.setText(mList.get(position).proportionStr);
        // isProportion equal to 1 shows the down icon, and any other value shows the up icon.
        if (mList.get(position).isProportion == 1) {
            holder.proportionView.setBackgroundResource(R.mipmap.icon_data_down);
        } else {
            holder.proportionView.setBackgroundResource(R.mipmap.icon_data_up);
        }
        // (position + 1) % 2 == 1 holds for even positions, so position 0 shows the line, position
        // 1 hides it and position 2 shows it again.
        if ((position + 1) % 2 == 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not stable across inserts or removals.
        return position;
    }

    @Override
    public void onClick(View v) {

        int position = (int) v.getTag();

    }

    /**
     * Holds the five row views, looked up once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTx;
        public TextView countTx;
        public TextView proportionTx;
        public View proportionView;
        public View lineView;

        public ViewHolder(View convertView) {
            super(convertView);
            nameTx = (TextView) convertView.findViewById(R.id.name_tx);
            countTx = (TextView) convertView.findViewById(R.id.count_tx);
            proportionTx = (TextView) convertView.findViewById(R.id.proportion_tx);
            proportionView = convertView.findViewById(R.id.proportion_view);
            lineView = convertView.findViewById(R.id.line_view);

        }
    }
}
