/*
 * Shows one summary row per change type in a ListView. Each row gives the type name, the amount
 * prefixed with a yuan sign, and a count labelled with the type name plus a count suffix.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.change.entity.ChangeList;

import java.util.List;

public class ChangeListNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChangeList> mList;

    public ChangeListNewAdapter(Context mContext, List<ChangeList> commodityInfo) {
        this.mContext = mContext;
        this.mList = commodityInfo;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null; callers read ChangeList entries from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so IDs cannot tell rows apart.
        return 0;
    }

    private class ViewHolder {
        TextView mChangeType;
        TextView mMoneyTx;
        TextView mCountHintTx;
        TextView mCountTx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeList entity = mList.get(position);
        ViewHolder holder;
        // A holder is built only when a new view is inflated; recycled views already carry one in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_new_fragment_item, null);
            holder = new ViewHolder();
            holder.mChangeType = (TextView) convertView.findViewById(R.id.change_type_tx);
            holder.mMoneyTx = (TextView) convertView.findViewById(R.id.add_money_tx);
            holder.mCountHintTx = (TextView) convertView.findViewById(R.id.change_count_hint_tx);
            holder.mCountTx = (TextView) convertView.findViewById(R.id.change_count_tx);
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so fresh and recycled views are
        // bound the same way.
        holder = (ViewHolder) convertView.getTag();
        holder.mChangeType.setText(entity.typeName);
        holder.mMoneyTx.setText("¥" + entity.amount);
        // The count label reuses typeName: a type named X gets the label X followed by the count
        // suffix.
        holder.mCountHintTx.setText(entity.typeName + "数：");
        holder.mCountTx.setText(entity.count);
        return convertView;
    }
}
