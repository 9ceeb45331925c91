/*
 * Lists the search screen options by name for a ListView. Each row is inflated once, and its
 * TextView is cached in the row's tag so recycled rows skip the lookup.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * The fields a project search can be narrowed to (name, mobile, address...), one name a row. The
 * list is the caller's own, changed in place and followed by notifyDataSetChanged.
 */
public class ProjectSearchScreenAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChangeScreen> mList;

    public ProjectSearchScreenAdapter(Context context, List<ChangeScreen> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChangeScreen getItem(int position) {
        // The return type is narrowed so a click handler gets the ChangeScreen entry without a
        // cast.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_customer_allcustomerlist_screen_item, parent, false);
            name = (TextView) convertView.findViewById(R.id.name_tx);
            // The tag holds the TextView itself rather than a holder object, since the row has a
            // single field.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        // The list is read at bind time, so in-place changes appear on the next
        // notifyDataSetChanged.
        name.setText(mList.get(position).name);
        return convertView;
    }
}
