/*
 * Binds each PayPlanEntity of a list it shares with its screen to one row, so the screen changes
 * the list and calls notifyDataSetChanged to redraw.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.PayPlanEntity;

import java.util.List;

/**
 * The periods of a workers contract's payment plan: name, amount and remark.
 */
public class PayPlanAdapter extends BaseAdapter {

    private Context context;
    private List<PayPlanEntity> list;

    public PayPlanAdapter(Context context, List<PayPlanEntity> list) {
        this.context = context;
        // The caller's list itself is kept, so its later edits appear after notifyDataSetChanged
        // without passing a new list.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_workers_receivablesplan_item, parent, false);
        }
        PayPlanEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.plan_item_name_tx)).setText(entity.name);
        ((TextView) convertView.findViewById(R.id.plan_item_amount_tx)).setText("￥" + entity.amount);
        TextView remark = (TextView) convertView.findViewById(R.id.plan_item_remark_tx);
        // Visibility is set on every bind, because a recycled row may still hide or show the
        // previous period's remark.
        if (TextUtils.isEmpty(entity.remark)) {
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
            remark.setText(entity.remark);
        }
        return convertView;
    }
}
