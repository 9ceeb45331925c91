/*
 * BaseAdapter over a caller-owned list of FinanceInfo, with one table row per entry. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag and sets the five texts each
 * time. Position 0 is treated as the header row and is coloured differently. The caller must call
 * notifyDataSetChanged after changing the list; a null list shows nothing.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;

import java.util.List;

/**
 * 财务信息: the receivables of a customer as a table, one row per receivable (收款名称, 合同名称,
 * 应收, 已收, 未收). The screen puts a row of column titles first; it is drawn grey.
 */
public class FinanceInfoAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FinanceInfo> mList;

    public FinanceInfoAdapter(Context context, List<FinanceInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder stored
        // in the tag avoids looking the five views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_customer_news_finance_info_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.contract = (TextView) convertView.findViewById(R.id.tv_contract);
            holder.receivable = (TextView) convertView.findViewById(R.id.project_totalmoney_tx);
            holder.paid = (TextView) convertView.findViewById(R.id.project_totalPaid_tx);
            holder.unpaid = (TextView) convertView.findViewById(R.id.project_totalUnPaid_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FinanceInfo entity = mList.get(position);
        holder.name.setText(entity.name);
        holder.contract.setText(entity.contractname);
        holder.receivable.setText(entity.receivable);
        holder.paid.setText(entity.paid);
        holder.unpaid.setText(entity.unpaid);
        // Position 0 is the header and is drawn grey; all other rows are dark. The colour is set
        // on every bind, because a recycled header view would otherwise keep its grey for a data
        // row.
        int color = ContextCompat.getColor(mContext, position == 0
                ? R.color.purpose_auxiliary_color_9e9e9e : R.color.purpose_important_color_212121);
        holder.name.setTextColor(color);
        holder.contract.setTextColor(color);
        holder.receivable.setTextColor(color);
        holder.paid.setTextColor(color);
        holder.unpaid.setTextColor(color);
        return convertView;
    }

    static class ViewHolder {
        TextView name, contract, receivable, paid, unpaid;
    }
}
