/*
 * Binds one cell per SmsMonthBean: a month header, then one child row inflated into the cell's
 * details container for each SmsDetailBean. Month cells are recycled, so their child rows are
 * rebuilt on every bind.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;

import java.util.List;

/**
 * The panorama records, a group a month: the month and its total as a header, then one line a
 * record (what it was, when, and the count it added or used).
 */
public class PanoramaRechargeBalanceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SmsMonthBean> mList;
    private LayoutInflater mInflater;

    public PanoramaRechargeBalanceListAdapter(Context context, List<SmsMonthBean> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_panorama_balance_month_item, parent, false);
        }
        SmsMonthBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.yearMonth_tx)).setText(bean.date);
        ((TextView) convertView.findViewById(R.id.count_tx)).setText(bean.getCount);
        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.details_linear);
        // A recycled cell still holds the rows of the month it showed before. Without clearing
        // them, rows of two months would pile up.
        details.removeAllViews();
        // beanList must not be null; an empty one leaves just the header.
        for (SmsDetailBean detail : bean.beanList) {
            // Rows are inflated with details as parent but not attached, so its layout params
            // apply; addView then attaches them. The count shows a plus only for gains: 5 gives
            // "+5次", -3 gives "-3次" because the minus comes with the number, and 0 gives "0次".
            View row = mInflater.inflate(R.layout.mine_panorama_balance_detail_item, details, false);
            ((TextView) row.findViewById(R.id.title_tx)).setText(detail.title);
            ((TextView) row.findViewById(R.id.time_tx)).setText(detail.sendTime);
            ((TextView) row.findViewById(R.id.tv_count)).setText((detail.sendCount > 0 ? "+" : "") + detail.sendCount + "次");
            details.addView(row);
        }
        return convertView;
    }
}
