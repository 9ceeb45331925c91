/*
 * Keeps a row's checked state in three places: its isChoise, checkIds and checkInfos. setChecked
 * is the one method that changes all three together. A tap in onClick toggles one row by its
 * membership in checkIds, redraws and always reports to the listener. The overridden
 * notifyDataSetChanged instead brings every row's lists in line with its isChoise and reports only
 * when something changed. getView draws the check mark from checkIds.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;

import java.util.List;

/**
 * The labour (劳务) or budget rows to pick from when adding to a service purchase. Each row shows
 * the item and a check mark; tapping the mark checks or unchecks it. A checked row's id is in
 * checkIds and the row itself in checkInfos (both lists are the screen's own), and every change
 * is reported through {@link checkListener#check()} so the screen can total the selection.
 * A screen that sets isChoise on rows itself (select all) calls notifyDataSetChanged, which
 * brings both lists in line with the rows.
 */
public class SelectMachineAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<MachineInfo> mList;
    /**
     * The caller owns both lists; the adapter adds to them and removes from them in place.
     */
    private List<Integer> checkIds;
    private List<MachineInfo> checkInfos;
    /**
     * This is optional; while it is null, changes are not reported.
     */
    private checkListener listener;

    public interface checkListener {
        void check();
    }

    public SelectMachineAdapter(Context context, List<MachineInfo> list, List<Integer> checkIds, List<MachineInfo> checkInfos) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.checkIds = checkIds;
        this.checkInfos = checkInfos;
    }

    public void setCheckListener(checkListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        boolean changed = false;
        for (MachineInfo info : mList) {
            // |= calls setChecked for every row, where a short-circuit || would skip the rows
            // after the first change.
            changed |= setChecked(info, info.isChoise);
        }
        super.notifyDataSetChanged();
        // The listener is only told when a list changed. For example, select-all over rows that
        // are already checked gives no call.
        if (changed && listener != null) {
            listener.check();
        }
    }

    /** Puts the row into or takes it out of the checked lists; true when they changed. */
    private boolean setChecked(MachineInfo info, boolean checked) {
        // isChoise is written even when the lists are already in line.
        info.isChoise = checked;
        // A boxed Integer is needed so that checkIds.remove(id) removes the value rather than the
        // element at index id.
        Integer id = info.id;
        // The contains check keeps an id from being added twice, so repeated syncs do not
        // duplicate rows.
        if (checked && !checkIds.contains(id)) {
            checkIds.add(id);
            checkInfos.add(info);
            return true;
        }
        if (!checked && checkIds.contains(id)) {
            checkIds.remove(id);
            // The loop runs backwards so a removal does not skip the next element, and it removes
            // every entry with this row's id.
            for (int i = checkInfos.size() - 1; i >= 0; i--) {
                if (checkInfos.get(i).id == info.id) {
                    checkInfos.remove(i);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_servicepurchase_selectmachine_item, parent, false);
            holder = new ViewHolder();
            holder.check = (ImageView) convertView.findViewById(R.id.select_machine_check_iv);
            holder.name = (TextView) convertView.findViewById(R.id.select_machine_name_tx);
            holder.number = (TextView) convertView.findViewById(R.id.select_machine_number_tx);
            holder.model = (TextView) convertView.findViewById(R.id.select_machine_model_tx);
            holder.classify = (TextView) convertView.findViewById(R.id.select_machine_classify_tx);
            holder.price = (TextView) convertView.findViewById(R.id.select_machine_price_tx);
            holder.count = (TextView) convertView.findViewById(R.id.select_machine_count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MachineInfo info = mList.get(position);
        // The mark comes from checkIds, not from isChoise, so it shows what the caller's lists
        // hold.
        holder.check.setImageResource(checkIds.contains(info.id) ? R.mipmap.icon_empty_distribution_select : R.mipmap.icon_empty_distribution_unchecked);
        holder.check.setTag(position);
        holder.check.setOnClickListener(this);
        holder.name.setText(info.machineName);
        holder.number.setText("编号：" + text(info.machineNumber));
        holder.model.setText("类型：" + text(info.machineModel));
        holder.classify.setText("分类：" + text(info.machineClassify));
        // A price of "120" with unit "工日" shows "120/工日"; with no unit it shows "120".
        String unit = TextUtils.isEmpty(info.unit) ? "" : "/" + info.unit;
        holder.price.setText(text(info.machinePrice) + unit);
        holder.count.setText("数量：" + info.count);
        return convertView;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        MachineInfo info = mList.get(position);
        // The toggle is based on checkIds membership, so the row flips whatever its isChoise says.
        setChecked(info, !checkIds.contains(info.id));
        // The base redraw is called directly. The override would walk every row again, which this
        // single change does not need, and the listener is called once below.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.check();
        }
    }

    private static class ViewHolder {
        ImageView check;
        TextView name, number, model, classify, price, count;
    }
}
