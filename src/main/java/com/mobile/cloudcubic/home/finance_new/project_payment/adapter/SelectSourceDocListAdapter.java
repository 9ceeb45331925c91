/*
 * Shows BillReceipt rows as selectable source documents, each with a selection icon beside its
 * document texts. It binds the same views as SelectCollectionSourceDocListAdapter, without the two
 * refund texts, through its own item layout. The caller's list is read directly on each call, and
 * the icon follows each item's isChose flag, which the adapter never changes.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;

import java.util.List;

/**
 * 功能描述：选择来源单据列表
 */
public class SelectSourceDocListAdapter extends BaseAdapter {
    private Context mContext;
    private List<BillReceipt> datas;

    /**
     * Stores the list by reference, so later edits by the caller show up on the next redraw; the
     * list must not be null.
     */
    public SelectSourceDocListAdapter(Context mContext, List<BillReceipt> commodityInfo) {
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
        // Inflation and the lookups by id run only when no recycled row is passed in; a reused row
        // brings its ViewHolder back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_select_source_doc_list_item, null);
            holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
            holder.title = convertView.findViewById(R.id.order_name);
            holder.number = convertView.findViewById(R.id.number_tv);
            holder.name = convertView.findViewById(R.id.name_tv);
            holder.paid = convertView.findViewById(R.id.paid_tv);
            holder.VATAmount = convertView.findViewById(R.id.VATAmount_tv);
            holder.unpaid = convertView.findViewById(R.id.unpaid_tv);
            holder.preparer = convertView.findViewById(R.id.preparer_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected icon shows only when isChose is exactly 1; for 0 or any other value the
        // unchecked icon is set. Setting the icon in both cases clears what a recycled row showed
        // before.
        if (datas.get(position).isChose == 1) {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
        } else {
            holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        // Every text is reassigned on each call, so a reused row shows only the current item's
        // values.
        holder.title.setText(datas.get(position).title);
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        holder.unpaid.setText(datas.get(position).unpaidStr);
        holder.preparer.setText(datas.get(position).preparerStr);
        return convertView;
    }

    /**
     * Caches the row's views so getView does no lookups by id for a recycled row.
     */
    private class ViewHolder {
        View assignmentView;
        TextView title;
        TextView number;
        TextView name;
        TextView paid;
        TextView VATAmount;
        TextView unpaid;
        TextView preparer;
    }


}
