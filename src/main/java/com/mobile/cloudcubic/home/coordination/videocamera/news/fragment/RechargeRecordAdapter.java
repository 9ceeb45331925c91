/*
 * The outer adapter of a nested list, with one row per date group. Each bind fills the date and
 * total, fills in missing record content from titles, and hands the group's records to a fresh
 * child adapter inside a ListViewScroll. The record beans are changed in place, so the change
 * lasts across binds.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsDetailBean;
import com.mobile.cloudcubic.home.sms.bean.SmsMonthBean;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * The purchase or use records of the monitor interface account, grouped by date: each group
 * shows its date and total, then its records (RechargeRecordChildAdapter). A record's text is
 * its content, or its title where the record came with a title only.
 */
public class RechargeRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<SmsMonthBean> list;

    public RechargeRecordAdapter(Context context, List<SmsMonthBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row; the views are looked up again on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_videocamera_rechargerecord_item, parent, false);
        }
        SmsMonthBean bean = list.get(position);
        ((TextView) view.findViewById(R.id.tv_date)).setText(bean.date);
        ((TextView) view.findViewById(R.id.tv_count)).setText(bean.getCount == null ? "" : "合计：" + bean.getCount);
        // beanList must not be null here. Copying title into content is done once per bean and
        // stays, so a second bind finds content already set.
        for (SmsDetailBean detail : bean.beanList) {
            if (detail.content == null) {
                detail.content = detail.title;
            }
        }
        ((ListViewScroll) view.findViewById(R.id.list_view)).setAdapter(new RechargeRecordChildAdapter(context, bean.beanList));
        return view;
    }
}
