/*
 * Keeps the caller's list without copying, so changes the screen makes to it show after
 * notifyDataSetChanged. getView inflates the given row layout once per recycled view, caches its
 * two views in a ViewHolder, and on every call rebinds the name and tick from the entry at that
 * position.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;

import java.util.List;

/**
 * Rows of the "choose a company" dialogs: the company name, with a tick on the entry whose
 * ischeck is set. The screen keeps exactly one entry checked and calls notifyDataSetChanged.
 */
public class GroupEditionAdapter extends BaseAdapter {

    private List<GroupEdition> mList;
    private LayoutInflater inflater;
    private int resourceId;

    /**
     * @param resourceId the row layout (home_groupedition_dialog_item)
     */
    public GroupEditionAdapter(Context context, int resourceId, List<GroupEdition> list) {
        this.mList = list;
        this.resourceId = resourceId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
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
        ViewHolder holder;
        if (convertView == null) {
            // The layout must contain group_edition_name_tx and group_edition_check_img, or the
            // holder's views are null and binding fails.
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.nameTx = (TextView) convertView.findViewById(R.id.group_edition_name_tx);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.group_edition_check_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupEdition entity = mList.get(position);
        holder.nameTx.setText(entity.company);
        // INVISIBLE rather than GONE keeps the tick's space, so names line up whether or not a row
        // is checked.
        holder.checkImg.setVisibility(entity.ischeck ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView nameTx;
        ImageView checkImg;
    }
}
