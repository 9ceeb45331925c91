/*
 * A plain BaseAdapter over the day list. getView fills one day row and gives its inner
 * ListViewScroll a new FieldStatisticsRecordDateChildAdapter over that day's mList. The list is
 * kept by reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.bean.FieldSignRecord;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 外勤宝-统计详情(按日期): the field sign-ins by day: each day shows its day and month, then that
 * day's sign-ins (FieldStatisticsRecordDateChildAdapter).
 */
public class FieldStatisticsRecordDateAdapter extends BaseAdapter {

    private final Activity context;
    private final List<FieldSignRecord> list;

    public FieldStatisticsRecordDateAdapter(Activity context, List<FieldSignRecord> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView are then never reached, since they
        // assume a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; its views are looked up again on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_coordination_attendance_gofield_fieldstatisticsdate_item, parent, false);
        }
        FieldSignRecord record = list.get(position);
        ((TextView) view.findViewById(R.id.tv_date)).setText(record.day);
        ((TextView) view.findViewById(R.id.yearMonth_tx)).setText(record.year);
        ((ListViewScroll) view.findViewById(R.id.list_view)).setAdapter(new FieldStatisticsRecordDateChildAdapter(context, record.mList));
        return view;
    }
}
