/*
 * Shows each FinanceInfo's platformList as one line of text in a ListView row. getView recycles
 * rows through a ViewHolder kept in the view's tag. platformText builds the line, and the method
 * is static, so it needs no adapter state.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FinanceInfo;

import java.util.List;

/**
 * The payment platforms of a customer or project: one row per payment method, listing the
 * names of its platforms ("支付宝、微信").
 */
public class FinancePlatformInfoAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the caller changes it and calls notifyDataSetChanged. A
     * null list shows no rows.
     */
    private List<FinanceInfo> mList;
    private LayoutInflater inflater;

    public FinancePlatformInfoAdapter(Context context, List<FinanceInfo> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        // A view is inflated and its TextView looked up only when none is offered for reuse; a
        // recycled convertView already carries its holder in the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_customer_news_finance_platform_item, parent, false);
            holder = new ViewHolder();
            holder.platformTx = (TextView) convertView.findViewById(R.id.finance_platform_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FinanceInfo entity = mList.get(position);
        holder.platformTx.setText(platformText(entity.platformList));
        return convertView;
    }

    /**
     * The platform names joined by "、"; empty names are left out.
     */
    static String platformText(List<String> names) {
        // Example: ["支付宝", "", null, "微信"] gives "支付宝、微信"; a null list, an empty list or one
        // holding only empty names gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // The separator goes only before a kept name that is not the first, so skipped
                // names never leave a doubled, leading or trailing "、".
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    class ViewHolder {
        TextView platformTx;
    }
}
