/*
 * Binds a list of BillReceipt entries to read-only rows, copying six text fields of each entry
 * into six TextViews of an inflated item layout. Rows are recycled: a ViewHolder caching the
 * looked-up views is stored as the row's tag when the row is first inflated and reused on later
 * calls.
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
 * Description:单据明细
 */
public class DocumentDetailsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getView read the caller's list on every call, so
     * it must not be null.
     */
    private List<BillReceipt> datas;
    
    public DocumentDetailsAdapter(Context context,List<BillReceipt> commodityInfo) {
        mContext=context;
        datas=commodityInfo;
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
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once; otherwise the holder saved in the tag is reused.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_finance_new_project_payment_activity_payment_order_document_item, null);
            holder.title=(TextView)convertView.findViewById(R.id.order_name);
            holder.number=(TextView)convertView.findViewById(R.id.number_tv);
            holder.name=(TextView)convertView.findViewById(R.id.name_tv);
            holder.money=(TextView)convertView.findViewById(R.id.money_tv);
            holder.paid=(TextView)convertView.findViewById(R.id.paid_tv);
            holder.VATAmount=(TextView)convertView.findViewById(R.id.VATAmount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the values of
        // the entry it last displayed.
        holder.title.setText(datas.get(position).title);
        holder.number.setText(datas.get(position).numberStr);
        holder.name.setText(datas.get(position).name);
        holder.money.setText(datas.get(position).money);
        holder.paid.setText(datas.get(position).paidStr);
        holder.VATAmount.setText(datas.get(position).VATAmountStr);
        
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView number;
        TextView name;
        TextView money;
        TextView paid;
        TextView VATAmount;
    }
}
