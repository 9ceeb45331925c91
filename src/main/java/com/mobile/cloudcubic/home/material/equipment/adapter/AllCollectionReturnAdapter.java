/*
 * Binds AllEquipment records to rows of a list of collection and return records. Each row shows a
 * name, a bill number, a category, a handler line and an audit-status line. getView inflates a row
 * only when there is no recycled view, and it keeps the looked-up TextViews in a ViewHolder stored
 * as the view's tag.
 */
package com.mobile.cloudcubic.home.material.equipment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.equipment.entity.AllEquipment;

import java.util.List;

/**
 * @Description 所有领用归还
 */
public class AllCollectionReturnAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so getCount follows whatever the caller adds to or removes from this list
     * before notifying.
     */
    private List<AllEquipment> datas;

    public AllCollectionReturnAdapter(Context context, List<AllEquipment> commodityInfos) {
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
        // Inflating with a null parent and caching the holder in the tag lets recycled rows skip
        // the inflate and the five findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_material_equipment_allcollectionreturn_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.number = (TextView) convertView.findViewById(R.id.device_number);
            holder.category = (TextView) convertView.findViewById(R.id.device_category);
            holder.brand = (TextView) convertView.findViewById(R.id.device_brand);
            holder.type = (TextView) convertView.findViewById(R.id.device_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fields are shown under these labels as they are: brandName under "经手人" and barCode
        // under "审核状态". Concatenating with "" turns a null field into the text "null" rather than
        // throwing.
        holder.name.setText("" + datas.get(position).name);
        holder.number.setText("单据编号：" + datas.get(position).number);
        holder.category.setText("" + datas.get(position).categoryName);
        holder.brand.setText("经手人：" + datas.get(position).brandName);
        holder.type.setText("审核状态：" + datas.get(position).barCode);
        return convertView;
    }

    private class ViewHolder {
        TextView name, number, category, brand, type;
    }
}
