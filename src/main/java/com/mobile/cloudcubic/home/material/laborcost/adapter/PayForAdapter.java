/*
 * Binds each PayInfo to four text views straight from its strings, so amount and date formatting
 * come from whoever fills the list, and hides the divider under the last row. Rows take no clicks,
 * and the list is the caller's, read by reference.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.PayInfo;

import java.util.ArrayList;

/**
 * Lists the payments made on a labour-cost bill: payment number, amount, payer and date.
 */
public class PayForAdapter extends RecyclerView.Adapter<PayForAdapter.Holder> {

    private Context context;
    private ArrayList<PayInfo> list;

    public PayForAdapter(Context context, ArrayList<PayInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_pay_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PayInfo info = list.get(position);
        holder.orderTv.setText(info.payOrder);
        // Shown as stored, with no currency sign or rounding added.
        holder.priceTv.setText(info.realPrice);
        // The mobile follows the name only when it is non-empty: payName A with payUserMobile 138
        // gives A  138 with two spaces, and a null or empty mobile gives the name alone.
        holder.nameTv.setText(info.payUserMobile == null || info.payUserMobile.length() == 0
                ? info.payName : info.payName + "  " + info.payUserMobile);
        holder.timeTv.setText(info.payDate);
        // Set on every bind because a recycled holder may have been the last row before.
        holder.lineView.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {
        TextView orderTv, priceTv, nameTv, timeTv;
        View lineView;

        public Holder(View itemView) {
            super(itemView);
            orderTv = (TextView) itemView.findViewById(R.id.tv_order_bill);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price_amount);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }
}
