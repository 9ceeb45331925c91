/*
 * Binds a list of CreateAcceptanceChild items to list rows. Each row's TextViews are kept in a
 * ViewHolder tagged on the row, so a reused row is only rebound. The list is held by reference,
 * not copied, so the caller edits it in place and calls notifyDataSetChanged to refresh.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;

import java.util.List;

/**
 * The acceptance items of one acceptance not yet submitted: each row shows the item's name, its
 * standard (tRemark), its state and how many pictures were taken of those required.
 */
public class SingleAllAcceptanceAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<CreateAcceptanceChild> mList;
    private final int id;
    private final String acceptId;
    private final int projectId;

    /**
     * The list is stored as given, and a null list makes getCount report no rows.
     */
    public SingleAllAcceptanceAdapter(Context context, List<CreateAcceptanceChild> list, int id, String acceptId, int projectId) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.id = id;
        this.acceptId = acceptId;
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CreateAcceptanceChild getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they move whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_single_allacceptance_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            holder.remark = (TextView) convertView.findViewById(R.id.acceptance_remark_tx);
            holder.state = (TextView) convertView.findViewById(R.id.acceptance_state);
            holder.count = (TextView) convertView.findViewById(R.id.acceptance_count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreateAcceptanceChild child = mList.get(position);
        holder.name.setText(child.name);
        // A null or empty standard gives a blank line instead of the label "验收标准：" with nothing
        // after it.
        holder.remark.setText(TextUtils.isEmpty(child.tRemark) ? "" : "验收标准：" + child.tRemark);
        holder.state.setText(child.stateStr);
        // Two pictures taken of five required shows "照片 2/5". mImgs starts as an empty list, so a
        // fresh item shows "照片 0/N".
        holder.count.setText("照片 " + child.mImgs.size() + "/" + child.imageCount);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView remark;
        TextView state;
        TextView count;
    }
}
