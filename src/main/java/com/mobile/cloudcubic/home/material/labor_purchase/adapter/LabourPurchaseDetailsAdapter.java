package com.mobile.cloudcubic.home.material.labor_purchase.adapter;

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

import java.util.List;

/**
 * 描述:劳务采购单详情清单
 * One row a labour item of a saved labour purchase bill: name, category, model and spec,
 * quantity with unit, unit price and tax rate, and the amount with tax (totalMoney).
 */
@SuppressLint("InflateParams")
public class LabourPurchaseDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MachineInfo> mList;
    private LayoutInflater mInflater;

    public LabourPurchaseDetailsAdapter(Context mContext, List<MachineInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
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
            holder = (ViewHolder) convertView.getTag();
        }
        MachineInfo entity = mList.get(position);
        holder.name.setText(entity.machineName);
        holder.type.setText("分类：" + nullToEmpty(entity.machineClassify));
        holder.spec.setText("型号：" + nullToEmpty(entity.machineModel) + "  规格：" + nullToEmpty(entity.spec));
        holder.worker.setText("编号：" + nullToEmpty(entity.machineNumber));
        holder.count.setText("数量：" + count(entity.count) + nullToEmpty(entity.unit));
        holder.price.setText("单价：¥" + nullToEmpty(entity.unitPrice) + "  税率：" + nullToEmpty(entity.taxrate).replace("%", "") + "%");
        holder.amount.setText("¥" + nullToEmpty(entity.totalMoney));
        if (TextUtils.isEmpty(entity.remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText("备注：" + entity.remark);
        }
        return convertView;
    }

    private static String count(double count) {
        return count == Math.floor(count) && !Double.isInfinite(count) ? String.valueOf((long) count) : String.valueOf(count);
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    class ViewHolder {
        TextView name, type, spec, worker, count, price, amount, remark;
    }
}
