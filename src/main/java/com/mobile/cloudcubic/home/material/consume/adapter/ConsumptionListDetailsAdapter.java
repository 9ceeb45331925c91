/*
 * Shows the labour items of a saved consumption bill read-only, one reused row per item through
 * ViewHolder. getView fills the name, category and remark itself. It takes the spec, worker,
 * quantity, unit price and amount text from five protected methods, so a subclass can change any
 * of those lines without touching the binding. Every value passes through Utils.setEmpty before it
 * gets its label.
 */
package com.mobile.cloudcubic.home.material.consume.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 描述:消耗单详情劳务清单
 * One row a labour item of a saved consumption bill: name, category, spec, worker, quantity with
 * unit, unit price (summation, in machineReferencePrice) and amount (machinePrice).
 */
@SuppressLint("InflateParams")
public class ConsumptionListDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Used as given; the caller must call notifyDataSetChanged after changing it.
     */
    private List<MachineInfo> mList;
    private LayoutInflater mInflater;

    public ConsumptionListDetailsAdapter(Context mContext, List<MachineInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must not be null; unlike the bill list there is no empty guard.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout parameters are not applied; the
            // SuppressLint on the class silences the lint warning about this.
            convertView = mInflater.inflate(R.layout.home_material_consume_labour_details_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.material_title);
            holder.type = (TextView) convertView.findViewById(R.id.material_type);
            holder.spec = (TextView) convertView.findViewById(R.id.material_Specifications);
            holder.worker = (TextView) convertView.findViewById(R.id.tv_worker);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.price = (TextView) convertView.findViewById(R.id.material_price);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_price_amount);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag.
            holder = (ViewHolder) convertView.getTag();
        }
        MachineInfo entity = mList.get(position);
        holder.name.setText(entity.machineName);
        holder.type.setText("分类：" + Utils.setEmpty(entity.machineClassify));
        holder.spec.setText(specText(entity));
        holder.worker.setText(workerText(entity));
        holder.count.setText(countText(entity));
        holder.price.setText(priceText(entity));
        holder.amount.setText(amountText(entity));
        // Visibility is set in both branches because a recycled row may still show the remark of
        // an earlier item.
        if (TextUtils.isEmpty(entity.remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText("备注：" + entity.remark);
        }
        return convertView;
    }

    /** The spec line. */
    protected String specText(MachineInfo entity) {
        // The spec here is read from machineModel, while the edit list shows entity.spec.
        return "规格：" + Utils.setEmpty(entity.machineModel);
    }

    /** The line in the worker's place. */
    protected String workerText(MachineInfo entity) {
        return "工人：" + Utils.setEmpty(entity.workName);
    }

    /** The quantity with its unit. */
    protected String countText(MachineInfo entity) {
        // Count and unit are joined with no space between them.
        return "数量：" + Utils.setEmpty(entity.machineCount) + Utils.setEmpty(entity.unit);
    }

    /** The unit price line. */
    protected String priceText(MachineInfo entity) {
        // The unit price here comes from machineReferencePrice, whereas the edit list shows
        // unitPrice.
        return "单价：¥" + Utils.setEmpty(entity.machineReferencePrice);
    }

    /** The amount. */
    protected String amountText(MachineInfo entity) {
        // The amount has the currency sign but no label, matching the edit list's amount field.
        return "¥" + Utils.setEmpty(entity.machinePrice);
    }

    /**
     * Holds the row's views so a recycled row skips the lookups.
     */
    class ViewHolder {
        TextView name, type, spec, worker, count, price, amount, remark;
    }
}
