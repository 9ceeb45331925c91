/*
 * Shows one row per DataSourceChart with two coloured blocks, each sized from its own width/height
 * pair and framed by a background from its colorback field. Tapping either block records which of
 * the two was chosen in the entity's isClick and isClick1 fields. It then passes the position to
 * the optional onItemLayoutClick listener. Colours are read with Color.parseColor, so each colour
 * string must be a format that method accepts, or binding throws.
 */
package com.mobile.cloudcubic.home.report_form.business.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceChart;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.List;

/**
 * 线索来源中 数据图表
 */
public class DataChartAdapter extends RecyclerView.Adapter<DataChartAdapter.ViewHolder> implements View.OnClickListener {

    private List<DataSourceChart> mList;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Optional; when null, a tap only updates the flags on the entity.
     */
    private DataChartAdapter.onItemLayoutClick onItemLayoutClick;


    public DataChartAdapter(Activity context, List<DataSourceChart> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public DataChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DataChartAdapter.ViewHolder(inflater.inflate(R.layout.home_report_from_business_fragment_customersource_item_item_source_chart_fragment, null));
    }

    @Override
    public void onBindViewHolder(DataChartAdapter.ViewHolder holder, final int position) {
        holder.nameTx.setText(mList.get(position).name);
        holder.layout.setOnClickListener(this);
        // The position tags on both blocks are read back in onClick to find the entity.
        holder.layout.setTag(position);

        holder.layout1.setOnClickListener(this);
        holder.layout1.setTag(position);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color or color1 value fails the bind.
        holder.layout.setBackgroundColor(Color.parseColor(mList.get(position).color));
        holder.layout1.setBackgroundColor(Color.parseColor(mList.get(position).color1));

        // Only the exact string "#000000" gets the drawable frame; the match is case-sensitive and
        // exact, so "#FF000000" takes the flat-colour branch, and a null colorback throws.
        if (mList.get(position).colorback.equals("#000000")) {
            holder.ll.setBackgroundResource(R.drawable.shape_diagram_black_light);
        } else {
            holder.ll.setBackgroundColor(Color.parseColor(mList.get(position).colorback));
        }

        if (mList.get(position).colorback1.equals("#000000")) {
            holder.ll1.setBackgroundResource(R.drawable.shape_diagram_black_light);
        } else {
            holder.ll1.setBackgroundColor(Color.parseColor(mList.get(position).colorback1));
        }

        // The two blocks are sized separately, the first from width/height and the second from
        // width1/height1.
        DynamicView.dynamicSizeLinear(mList.get(position).width, mList.get(position).height, holder.layout);
        DynamicView.dynamicSizeLinear(mList.get(position).width1, mList.get(position).height1, holder.layout1);

    }

    @Override
    public int getItemCount() {

        // Unlike the table adapters, a null list is not handled here and throws.
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    @Override
    public void onClick(View v) {

        // The position comes from the tag that onBindViewHolder put on the tapped block.
        int position = (int) v.getTag();
        DataSourceChart mDataHintEntity = mList.get(position);
        switch (v.getId()) {
            case R.id.layout_linear:
                // Exactly one of the two flags ends up 1: a tap on the first block sets isClick to
                // 1 and isClick1 to 0, and the second block does the reverse.
                mDataHintEntity.isClick = 1;
                mDataHintEntity.isClick1 = 0;
                mList.set(position, mDataHintEntity);
                break;
            case R.id.layout1_linear:
                mDataHintEntity.isClick = 0;
                mDataHintEntity.isClick1 = 1;
                mList.set(position, mDataHintEntity);
                break;
        }
        // The adapter does not notify itself, so redrawing for the new flags is left to the
        // listener.
        if (onItemLayoutClick != null)
            onItemLayoutClick.itemClick(position);

    }

    public void setOnItemLayoutClick(DataChartAdapter.onItemLayoutClick onItemLayoutClick) {
        this.onItemLayoutClick = onItemLayoutClick;
    }

    /**
     * ll and ll1 are the background frames (ids layout and layout1), while layout and layout1 are
     * the clickable inner blocks (ids ending in _linear).
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTx;
        public TextView name1Tx;
        public LinearLayout ll;
        public LinearLayout ll1;
        public LinearLayout layout;
        public LinearLayout layout1;

        public ViewHolder(View convertView) {
            super(convertView);
            nameTx = (TextView) convertView.findViewById(R.id.name_tx);
            name1Tx = (TextView) convertView.findViewById(R.id.name1_tx);
            ll = (LinearLayout) convertView.findViewById(R.id.layout);
            ll1 = (LinearLayout) convertView.findViewById(R.id.layout1);
            layout = (LinearLayout) convertView.findViewById(R.id.layout_linear);
            layout1 = (LinearLayout) convertView.findViewById(R.id.layout1_linear);
        }
    }

    /**
     * Receives the row position after a block tap has updated that entity's flags.
     */
    public interface onItemLayoutClick {
        void itemClick(int position);
    }
}
