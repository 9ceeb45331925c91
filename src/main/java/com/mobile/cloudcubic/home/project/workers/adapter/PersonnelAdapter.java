/*
 * Binds each PersonnelEntity to a row, using a ViewHolder kept on the recycled view to avoid
 * repeated view lookups; whether a role counts as filled is decided by the entity's id, not by its
 * name.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;

import java.util.List;

/**
 * The staff rows of a workers contract: role, name and mobile. A role nobody fills shows "无".
 */
public class PersonnelAdapter extends BaseAdapter {

    private Context context;
    private List<PersonnelEntity> list;

    public PersonnelAdapter(Context context, List<PersonnelEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_workers_personnel_item, parent, false);
            holder = new ViewHolder();
            holder.hint = (TextView) convertView.findViewById(R.id.personnel_hint_tx);
            holder.name = (TextView) convertView.findViewById(R.id.personnel_name_tx);
            holder.mobile = (TextView) convertView.findViewById(R.id.personnel_mobile_tx);
            // The holder rides on the view, so a recycled row finds its text views again through
            // getTag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonnelEntity entity = list.get(position);
        holder.hint.setText(entity.hint);
        // Both conditions are needed: id 0 with a name still shows "无", and id 5 with an empty
        // name shows "无" too.
        holder.name.setText(entity.id > 0 && !TextUtils.isEmpty(entity.name) ? entity.name : "无");
        // Set on every bind, even to an empty string, so a recycled row never keeps the previous
        // person's number.
        holder.mobile.setText(entity.id > 0 && entity.mobile != null ? entity.mobile : "");
        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class ViewHolder {
        TextView hint, name, mobile;
    }
}
