/*
 * A ListView adapter that shows each TypeInfo's name in a one-line row. Because a row has only one
 * TextView, that view is stored as the tag in place of a holder class. The list is held by
 * reference, so the caller refills it and calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.TypeInfo;

import java.util.List;

/**
 * The "全部类型" filter list: one row per type, showing its name. The list is the screen's own,
 * refilled in place, so notifyDataSetChanged shows what it holds now.
 */
public class TypeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<TypeInfo> mList;

    public TypeAdapter(Context context, List<TypeInfo> list) {
        this.mInflater = LayoutInflater.from(context);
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
        // The id is the position; the type's own id is read from the item by the caller.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_servicepurchase_type_item, parent, false);
            name = (TextView) convertView.findViewById(R.id.type_name_tx);
            // The TextView itself is the tag, so a recycled row needs no findViewById.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(mList.get(position).name);
        return convertView;
    }
}
