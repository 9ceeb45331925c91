/*
 * Shows one row per work order, with its content as the title, its time, and a status label, and
 * reuses inflated rows through a holder kept as the row's tag. On each bind the label text is
 * first reset to white. Its rounded background is then recoloured by the numeric status id, 0 to
 * 4, and id 4 also switches the text to a grey prompt colour. Because rows are recycled, the white
 * reset must stay before the switch, or a row that once showed status 4 would keep grey text.
 */
package com.mobile.cloudcubic.mine.workorder.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.workorder.bean.WorkOrderInfo;

import java.util.List;

public class WorkOrderAdapter extends BaseAdapter {
    private List<WorkOrderInfo> list;
    private LayoutInflater inflater;
    private Context context;

    public WorkOrderAdapter(Context context, List<WorkOrderInfo> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.mine_workorder_customer_workorder_item, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) v.findViewById(R.id.tv_title);
            holder.dateTv = (TextView) v.findViewById(R.id.tv_date);
            holder.statusTv = (TextView) v.findViewById(R.id.tv_status);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        WorkOrderInfo workOrderInfo = list.get(position);
        holder.titleTv.setText(workOrderInfo.content);
        holder.dateTv.setText(workOrderInfo.time);
        // The label text comes from the order's status string, while its colour comes from
        // statusid, so the two fields are read independently.
        holder.statusTv.setText(workOrderInfo.stastus);
        holder.statusTv.setTextColor(context.getResources().getColor(R.color.white));
        // The cast requires the label's background in the row layout to be a GradientDrawable,
        // which is a shape drawable. Any other drawable type throws ClassCastException here.
        GradientDrawable undrawable = (GradientDrawable) holder.statusTv.getBackground(); //获取textView背景色
        if (undrawable != null) {
            // each row needs its own drawable state, otherwise all rows share the last color
            undrawable = (GradientDrawable) undrawable.mutate();
        }
        // Ids outside 0 to 4 skip every case, so the background keeps the colour this row's
        // mutated drawable already had from an earlier bind.
        switch (workOrderInfo.statusid) {
            case 0:
                undrawable.setColor(context.getResources().getColor(R.color.DynamicColor1)); //设置背景颜色
                break;
            case 1:
                undrawable.setColor(context.getResources().getColor(R.color.rankcolor)); //设置背景颜色
                break;
            case 2:
                undrawable.setColor(context.getResources().getColor(R.color.DynamicColor3)); //设置背景颜色
                break;
            case 3:
                undrawable.setColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare)); //设置背景颜色
                break;
            case 4:
                undrawable.setColor(context.getResources().getColor(R.color.wuse34)); //设置背景颜色
                holder.statusTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                break;
        }
        return v;
    }

    class ViewHolder {
        public TextView titleTv, statusTv, dateTv;
    }
}
