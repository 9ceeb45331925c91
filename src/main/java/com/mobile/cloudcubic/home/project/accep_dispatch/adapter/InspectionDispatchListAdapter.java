/*
 * Binds inspection dispatch entries, stored in AllCustomerList fields, to rows of one reused
 * layout with a ViewHolder. Each bind first restores the default colour and badge state and then
 * applies the entry's colours. Colours from the server come as hex strings with or without a
 * leading "#", and a bad value is caught so the row keeps its default. The list is held by
 * reference.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.annotation.SuppressLint;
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
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

/**
 * 巡检派单列表: one inspection dispatch a row, bound from AllCustomerList as
 * InspectionDispatchFragment fills it: projectName holds the project address, customerName the
 * inspecting supervisor, companyname the planned time, service the actual inspection time (in
 * bgcolor), and statusStr the status badge in its colours.
 */
@SuppressLint("InflateParams")
public class InspectionDispatchListAdapter extends BaseAdapter {

    /**
     * Used to read the default colour resource of the actual-time text.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AllCustomerList> mList;

    public InspectionDispatchListAdapter(Context context, List<AllCustomerList> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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
            // Inflated without a parent, so the root's layout params are dropped, as the
            // class-level SuppressLint allows.
            convertView = mInflater.inflate(R.layout.home_project_accep_dispatch_dynamic_additionalpatrolproject_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.inspection = (TextView) convertView.findViewById(R.id.inspection_jl_tx);
            holder.planTime = (TextView) convertView.findViewById(R.id.plan_time_tx);
            holder.realityHint = (TextView) convertView.findViewById(R.id.reality_hint_tx);
            holder.reality = (TextView) convertView.findViewById(R.id.reality_tx);
            holder.status = (TextView) convertView.findViewById(R.id.status_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllCustomerList entity = mList.get(position);
        holder.name.setText(entity.projectName);
        holder.inspection.setText(entity.customerName);
        holder.planTime.setText(entity.companyname);
        // The hint is fixed and is set again on every bind.
        holder.realityHint.setText("实际巡检时间：");
        holder.reality.setText(entity.service);
        // The default colour is restored before bgcolor is applied, so a row without bgcolor never
        // keeps the colour of the previous row.
        holder.reality.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        if (!TextUtils.isEmpty(entity.bgcolor)) {
            try {
                // "4CAF50" becomes "#4CAF50". An invalid string throws IllegalArgumentException,
                // which is caught, and the default colour stays.
                holder.reality.setTextColor(Color.parseColor(entity.bgcolor.contains("#") ? entity.bgcolor : "#" + entity.bgcolor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // No status text hides the badge. Otherwise the badge shows the text and is recoloured.
        if (TextUtils.isEmpty(entity.statusStr)) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(entity.statusStr);
            try {
                // mutate gives this view its own drawable state, so recolouring one badge does not
                // recolour others that share it. The cast needs the badge background to be a
                // GradientDrawable.
                GradientDrawable background = (GradientDrawable) holder.status.getBackground().mutate();
                background.setColor(Color.parseColor(entity.statusbackcolor.contains("#") ? entity.statusbackcolor : "#" + entity.statusbackcolor));
                // A stroke width of 0 draws no border around the badge.
                background.setStroke(0, 0);
                // Any failure in this block, such as a null or invalid colour string or a wrong
                // background type, is caught. Colours already applied stay, and the rest keep
                // their earlier values.
                holder.status.setTextColor(Color.parseColor(entity.statusfontcolor.contains("#") ? entity.statusfontcolor : "#" + entity.statusfontcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name, inspection, planTime, realityHint, reality, status;
    }
}
