/*
 * Binds a list of work-hour records to ListView rows, each showing machine, worker, date, hours,
 * unit price and amount as plain text taken straight from the record's fields. Rows are inflated
 * once and then reused: a view holder caches the six TextView lookups in the row's tag, so later
 * calls only reset the text.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;

import java.util.List;

public class WorkerManHourAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list makes getCount return 0, so the list shows no
     * rows instead of throwing.
     */
    private List<WrokerHourBeans> wrokerHourBeansList;
    private Context context;

    public WorkerManHourAdapter(Context mContext, List<WrokerHourBeans> wrokerHourBeansList) {
        this.context = mContext;
        this.wrokerHourBeansList = wrokerHourBeansList;
    }

    @Override
    public int getCount() {
        return wrokerHourBeansList == null ? 0 : wrokerHourBeansList.size();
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
        ManViewHolder manViewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored as the tag; a recycled row already carries a holder from an earlier
        // call.
        if (convertView == null) {
            manViewHolder = new ManViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_man_hour_new_item, null);
            manViewHolder.mMacnineName = (TextView) convertView.findViewById(R.id.tv_machine_name);
            manViewHolder.mWorkerName = (TextView) convertView.findViewById(R.id.tv_worker_name);
            manViewHolder.mWorkerDate = (TextView) convertView.findViewById(R.id.tv_worker_date);
            manViewHolder.mWorkerTime = (TextView) convertView.findViewById(R.id.tv_worker_time);
            manViewHolder.mWorkerPrice = (TextView) convertView.findViewById(R.id.tv_worker_price);
            manViewHolder.mWorkerMoney = (TextView) convertView.findViewById(R.id.tv_worker_money);

            convertView.setTag(manViewHolder);
        } else {
            manViewHolder = (ManViewHolder) convertView.getTag();
        }

        // Every field is set on each call, including for recycled rows, so no text from a row's
        // previous record survives; values go in as they are, with no formatting.
        manViewHolder.mMacnineName.setText(wrokerHourBeansList.get(position).stockerName);
        manViewHolder.mWorkerName.setText(wrokerHourBeansList.get(position).userName);
        manViewHolder.mWorkerDate.setText(wrokerHourBeansList.get(position).dateTime);
        manViewHolder.mWorkerTime.setText(wrokerHourBeansList.get(position).workTime);
        manViewHolder.mWorkerPrice.setText(wrokerHourBeansList.get(position).unitPrice);
        manViewHolder.mWorkerMoney.setText(wrokerHourBeansList.get(position).totalPrice);


        return convertView;
    }

    private class ManViewHolder {
        TextView mMacnineName;//机器
        TextView mWorkerName;//工人
        TextView mWorkerDate;//日期
        TextView mWorkerTime;//工时
        TextView mWorkerPrice;//单价
        TextView mWorkerMoney;//金额

    }
}
