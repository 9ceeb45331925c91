/*
 * Shows a list of BillReceipt rows, one per item, for picking a bill receipt, with each item's
 * status text drawn in that item's own color. The constructor keeps the caller's list itself
 * rather than a copy, and getCount and getView read it on every call, so edits to that list appear
 * when the list view next redraws. getView inflates the item layout only when no recycled row is
 * passed in, caches the row's text views in a ViewHolder stored as the row's tag, and then fills
 * each view from the item at that position.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 功能描述：选择开票列表
 */
public class SelectBillReceiptListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must not be null, because getCount calls size on it with no check.
     */
    private List<BillReceipt> datas;

    public SelectBillReceiptListAdapter(Context mContext, List<BillReceipt> commodityInfo) {
        this.mContext = mContext;
        datas = commodityInfo;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the lookups by id run only
        // once for each inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_select_bill_receipt_list_item, null);
            holder.title = convertView.findViewById(R.id.order_name);
            holder.status = convertView.findViewById(R.id.order_status);
            holder.number = convertView.findViewById(R.id.number_tv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.money = convertView.findViewById(R.id.money_tv);
            holder.paid = convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = convertView.findViewById(R.id.preparer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each text is set on every call, recycled row or not, so no text from a row's earlier
        // item is left behind.
        holder.title.setText(datas.get(position).title);
        holder.status.setText(datas.get(position).statusStr);
        // Color.parseColor throws for a string it cannot parse, such as null or an unknown name;
        // the catch logs it, and the status text keeps whatever color it already had, which on a
        // recycled row is the color set for its earlier item.
        try {
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.money.setText(datas.get(position).money);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation and read back from the row's tag on each
     * later reuse.
     */
    private class ViewHolder {
        TextView title;
        TextView status;
        TextView number;
        TextView name;
        TextView money;
        TextView paid;
        TextView VATAmount;
        TextView unpaid;
        TextView preparer;
    }

}
