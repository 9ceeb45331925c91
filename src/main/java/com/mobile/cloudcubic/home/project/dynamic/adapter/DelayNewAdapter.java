/*
 * Binds DelayEntity rows with the recycled ViewHolder pattern, reusing the rectification row
 * layout with a start-date label and a days-of-delay text. The title is assembled from up to three
 * optional parts. Both coloured texts parse server colour strings through color and fall back when
 * parsing fails.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;

import java.util.List;

/**
 * Rows of the delay request list (new style): the delay type (with the reason type and, for a
 * node delay, the node name), the start date, the days of delay, the status chip in the colours
 * the server gives, and the e-sign status when it is shown.
 */
public class DelayNewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<DelayEntity> datas;

    public DelayNewAdapter(Context context, List<DelayEntity> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_rectification_item, parent, false);
            holder = new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.acceptanceTimeEnd = (TextView) convertView.findViewById(R.id.acceptance_time_end);
            holder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            holder.acceptanceTime = (TextView) convertView.findViewById(R.id.acceptance_time);
            holder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            holder.contractESign = (TextView) convertView.findViewById(R.id.contractesign_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DelayEntity bean = datas.get(position);
        // Example joins: delay type "A", type "B" and node "N" give "A - B（N）"; without a delay
        // type the result is "B（N）", because the separator appears only when something precedes
        // typeName.
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(bean.delayTypeStr)) {
            name.append(bean.delayTypeStr);
        }
        if (!TextUtils.isEmpty(bean.typeName)) {
            name.append(name.length() > 0 ? " - " : "").append(bean.typeName);
        }
        if (!TextUtils.isEmpty(bean.cspNodeName)) {
            name.append("（").append(bean.cspNodeName).append("）");
        }
        holder.stageName.setText(name.toString());
        holder.acceptanceTimeEnd.setText("开始日期：");
        holder.acceptanceDate.setText(bean.beginDate);
        // bean.day is appended as is, e.g. 3 gives "延期3天".
        holder.acceptanceTime.setText("延期" + bean.day + "天");

        // The background is reset from the shape resource on every bind, and mutate keeps the
        // colour change from reaching other views that share that drawable.
        holder.acceptanceState.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable grad = (GradientDrawable) holder.acceptanceState.getBackground().mutate();
            grad.setColor(Color.parseColor(color(bean.statusbackcolor)));
            grad.setStroke(0, 0);
            holder.acceptanceState.setTextColor(Color.parseColor(color(bean.statusfontcolor)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Spaces pad the status text inside its chip.
        holder.acceptanceState.setText(" " + bean.statusStr + " ");

        if (bean.isShowesign == 1) {
            holder.contractESign.setText(" " + bean.esignStatusStr + " ");
            try {
                holder.contractESign.setTextColor(Color.parseColor(color(bean.statusFontColor)));
            } catch (Exception e) {
                // An e-sign colour that cannot be parsed falls back to the grey label colour.
                holder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
            holder.contractESign.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the e-sign
            // text is shown.
            holder.contractESign.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /** "FF0000" and "#FF0000" both name the same colour. */
    private static String color(String c) {
        return c.contains("#") ? c : "#" + c;
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceTimeEnd;
        TextView acceptanceDate;
        TextView acceptanceTime;
        TextView acceptanceState;
        TextView contractESign;
    }
}
