/*
 * Binds AdditionalPatrolProject entries to rows of one layout, caching views in a ViewHolder
 * created with each new row view. Every field is written on each bind, so recycled rows show no
 * leftovers. The client, manager, count and last-inspection fields carry a fixed prefix, and text
 * turns a missing value into an empty string.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.accep_dispatch.entity.AdditionalPatrolProject;

import java.util.List;

/**
 * 巡检派单--项目: the projects of an inspection dispatch, or those that can be added to one: name,
 * address, client, project manager, how many inspections it had and the days since the last.
 */
public class InspectionDispatchProjectAdapter extends BaseAdapter {

    private Context mContext;
    private List<AdditionalPatrolProject> mList;

    public InspectionDispatchProjectAdapter(Context context, List<AdditionalPatrolProject> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item root keeps its layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_accep_dispatch_inspectiondispatchproject_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.address = (TextView) convertView.findViewById(R.id.address_tx);
            holder.client = (TextView) convertView.findViewById(R.id.client_tx);
            holder.manager = (TextView) convertView.findViewById(R.id.program_manager_tx);
            holder.checkCount = (TextView) convertView.findViewById(R.id.check_count_tx);
            holder.lastDay = (TextView) convertView.findViewById(R.id.last_day_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdditionalPatrolProject entity = mList.get(position);
        holder.name.setText(entity.projectName);
        holder.address.setText(entity.projectAddress);
        holder.client.setText("客户：" + text(entity.customerName));
        holder.manager.setText("项目经理：" + text(entity.programManager));
        // For example, checkcount "3" shows "巡检次数：3", and a null checkcount shows only "巡检次数：".
        holder.checkCount.setText("巡检次数：" + text(entity.checkcount));
        holder.lastDay.setText("距上次巡检：" + text(entity.lastdayStr));
        return convertView;
    }

    /**
     * Null and "" both give "", so a missing value never shows as "null" after a prefix.
     */
    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    static class ViewHolder {
        TextView name, address, client, manager, checkCount, lastDay;
    }
}
