/*
 * A ListView adapter over the caller's list of MachineInfo. Rows are recycled through a
 * ViewHolder. Each field gets a fixed label, and null strings are shown as empty. The worker line
 * is hidden when no worker is set. The list is held by reference and not copied, so the caller
 * changes it and then calls notifyDataSetChanged. The adapter has no click handling of its own.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

/**
 * The labour lines of a service purchase order (申购单): name, number, type, category, the
 * worker, base and market price, and the quantity with its unit.
 */
public class MaterialMachineAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * This is the caller's list; changes to it show after notifyDataSetChanged.
     */
    private List<MachineInfo> mList;

    public MaterialMachineAdapter(Context context, List<MachineInfo> list) {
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
        // The id is the position, so it no longer matches the same row once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_servicepurchase_machine_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.machine_name_tx);
            holder.number = (TextView) convertView.findViewById(R.id.machine_number_tx);
            holder.model = (TextView) convertView.findViewById(R.id.machine_model_tx);
            holder.classify = (TextView) convertView.findViewById(R.id.machine_classify_tx);
            holder.worker = (TextView) convertView.findViewById(R.id.machine_worker_tx);
            holder.price = (TextView) convertView.findViewById(R.id.machine_price_tx);
            holder.referencePrice = (TextView) convertView.findViewById(R.id.machine_reference_price_tx);
            holder.count = (TextView) convertView.findViewById(R.id.machine_count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MachineInfo info = mList.get(position);
        holder.name.setText(info.machineName);
        holder.number.setText("编号：" + text(info.machineNumber));
        holder.model.setText("类型：" + text(info.machineModel));
        holder.classify.setText("分类：" + text(info.machineClassify));
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier item.
        if (TextUtils.isEmpty(info.workName)) {
            holder.worker.setVisibility(View.GONE);
        } else {
            holder.worker.setVisibility(View.VISIBLE);
            holder.worker.setText("外协人员：" + info.workName);
        }
        holder.price.setText("单价：¥" + text(info.machinePrice));
        holder.referencePrice.setText("参考价：¥" + text(info.machineReferencePrice));
        // A machineCount of "2" with unit "工日" shows "x2工日"; a null count and unit show just "x".
        holder.count.setText("x" + text(info.machineCount) + text(info.unit));
        return convertView;
    }

    /**
     * Joining a null String in Java gives "null", so null is turned into an empty string before
     * each label is built.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static class ViewHolder {
        TextView name, number, model, classify, worker, price, referencePrice, count;
    }
}
