/*
 * Backs a ListView with a list of Department rows, held by reference, so changes made to that list
 * show after notifyDataSetChanged. Rows are recycled by reusing convertView and refilling its two
 * text views on every bind.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.Department;

import java.util.List;

/**
 * The sub-departments of a level: a row a department, its name and number of people; a row opens
 * that department.
 */
public class DepartmentAdapter extends BaseAdapter {
    private List<Department> mList;
    private LayoutInflater mInflater;

    public DepartmentAdapter(Context context, List<Department> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing; getItem and getView still assume a
        // non-null list.
        return mList == null ? 0 : mList.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_department_item, parent, false);
        }
        // The name and count are both set on every bind, so a recycled row never keeps another
        // department's text.
        Department entity = mList.get(position);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(entity.name);
        ((TextView) convertView.findViewById(R.id.count_tx)).setText("(" + entity.number + ")");
        // The count is wrapped in brackets: number 12 shows as (12).
        return convertView;
    }
}
