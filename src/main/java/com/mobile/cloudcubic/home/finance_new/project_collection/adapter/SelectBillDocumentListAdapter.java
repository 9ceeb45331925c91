/*
 * Binds a list of BillReceipt records into rows of a bill-document selection list. Rows are
 * recycled through a ViewHolder kept in the view tag, and nine text fields are copied from each
 * record on every bind. The status text colour is parsed from the record's color string, and a bad
 * value is printed without stopping the bind.
 */
package com.mobile.cloudcubic.home.finance_new.project_collection.adapter;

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

public class SelectBillDocumentListAdapter extends BaseAdapter {
    private Context mContext;//上下文
    private List<BillReceipt> datas;

    public SelectBillDocumentListAdapter(Context context, List<BillReceipt> commodityInfo) {
        mContext = context;
        datas = commodityInfo;
    }

    @Override
    public int getCount() {
        // The list is kept by reference from the constructor, so it must not be null, and later
        // changes by the caller appear after notifyDataSetChanged.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, and getItemId always returns 0, so callers must look records up in
        // their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // New rows inflate the item layout without a parent and cache all nine text views.
        // Recycled rows reuse the cached holder, and every view is overwritten below so no stale
        // text from another position remains.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_collection_activity_select_bill_document_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.order_name);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            holder.number = (TextView) convertView.findViewById(R.id.number_tv);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.money = (TextView) convertView.findViewById(R.id.money_tv);
            holder.paid = (TextView) convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = (TextView) convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = (TextView) convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = (TextView) convertView.findViewById(R.id.preparer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(datas.get(position).title);
        holder.status.setText(datas.get(position).statusStr);
        try {
            // color must be a full colour string that Color.parseColor accepts. A null or
            // malformed value is caught, and the status keeps its previous colour.
            holder.status.setTextColor(Color.parseColor(datas.get(position).color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        // money and the other amount fields are set as given, with no number formatting in this
        // adapter.
        holder.money.setText(datas.get(position).money);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);
        return convertView;
    }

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
