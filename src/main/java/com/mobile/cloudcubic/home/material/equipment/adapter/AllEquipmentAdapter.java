/*
 * Binds AllEquipment records to equipment list rows. Each row has a status badge plus name,
 * number, category, brand, model and warehouse lines. The badge colors come per row from server
 * strings and are parsed inside a try block, so a missing or malformed color does not stop the row
 * from binding. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;

import java.util.List;

/**
 * @Description 设备列表
 */
public class AllEquipmentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference, so the row count and contents follow it after the
     * caller notifies the adapter.
     */
    private List<AllEquipment> datas;

    public AllEquipmentAdapter(Context context, List<AllEquipment> commodityInfos) {
        mContext = context;
        datas = commodityInfos;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_material_equipment_allequipment_item, null);
            holder.device_info = (TextView) convertView.findViewById(R.id.device_info);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.number = (TextView) convertView.findViewById(R.id.device_number);
            holder.category = (TextView) convertView.findViewById(R.id.device_category);
            holder.brand = (TextView) convertView.findViewById(R.id.device_brand);
            holder.type = (TextView) convertView.findViewById(R.id.device_type);
            holder.warehouse = (TextView) convertView.findViewById(R.id.device_warehouse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting the background on every bind starts each recycled row from the shared shape.
        // mutate() then gives this view its own drawable state, so coloring one badge does not
        // recolor others loaded from the same resource.
        holder.device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable myGrad = (GradientDrawable) holder.device_info.getBackground().mutate();
            // Accepts the color with or without a '#', for example "ff6600" becomes "#ff6600". The
            // test is for a '#' anywhere in the string. A null field or an unparseable color
            // throws, and the catch prints the trace and moves on to the text fields.
            if (datas.get(position).statusStrbgcolor.contains("#")) {
                myGrad.setColor(Color.parseColor(datas.get(position).statusStrbgcolor));//设置背景颜色
            } else {
                myGrad.setColor(Color.parseColor("#" + datas.get(position).statusStrbgcolor));//设置背景颜色
            }
            // A zero stroke width removes any border the shape resource draws around the badge.
            myGrad.setStroke(0, 0);
            if (datas.get(position).statusStrcolor.contains("#")) {
                holder.device_info.setTextColor(Color.parseColor(datas.get(position).statusStrcolor));//设置字体颜色
            } else {
                holder.device_info.setTextColor(Color.parseColor("#" + datas.get(position).statusStrcolor));//设置字体颜色
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The surrounding spaces pad the badge text inside its colored background.
        holder.device_info.setText(" " + datas.get(position).statusStr + " ");
        holder.name.setText("" + datas.get(position).name);
        holder.number.setText("编号：" + datas.get(position).number);
        holder.category.setText("类别：" + datas.get(position).categoryName);
        holder.brand.setText("品牌：" + datas.get(position).brandName);
        holder.type.setText("型号：" + datas.get(position).barCode);
        holder.warehouse.setText("仓库：" + datas.get(position).storehouseName);
        return convertView;
    }

    private class ViewHolder {
        TextView device_info, name, number, category, brand, type, warehouse;

    }


}
