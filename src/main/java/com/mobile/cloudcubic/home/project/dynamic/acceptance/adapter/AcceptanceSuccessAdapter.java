/*
 * Binds each AcceptanceSuccessEntity to a two-text row through a recycled ViewHolder. The entity's
 * name and count text go straight to the two views, with no formatting done here. getCount treats
 * a null list as empty, and getItem returns the typed entity for callers that need it on click.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;

import java.util.List;

/**
 * The acceptance items still open after an acceptance passed (its rectifications): each row shows
 * the item's name and how often it was accepted, with its state ("验收2次：…").
 */
public class AcceptanceSuccessAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * The caller's list, used directly; changes show only after notifyDataSetChanged.
     */
    private final List<AcceptanceSuccessEntity> mList;

    public AcceptanceSuccessAdapter(Context context, List<AcceptanceSuccessEntity> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AcceptanceSuccessEntity getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.home_project_dynamic_acceptance_success_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            holder.count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AcceptanceSuccessEntity entity = mList.get(position);
        // Both values are set as given, so every bind overwrites the recycled row's old text; a
        // null shows as empty.
        holder.name.setText(entity.name);
        holder.count.setText(entity.count);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView count;
    }
}
