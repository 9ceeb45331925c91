/*
 * Fills each row with the log time and log content of one DynamicDetailsBean, reusing a row when
 * the list view offers one. There is no holder, so both text views are looked up again on every
 * call.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.DynamicDetailsBean;

import java.util.List;

/**
 * The operation records of a project dynamic, one row each: its time and its content.
 */
public class OperationRecordAdapter extends BaseAdapter {
    private Context context;
    private List<DynamicDetailsBean> datas;

    public OperationRecordAdapter(Context context, List<DynamicDetailsBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_operation_record_item, parent, false);
        }
        DynamicDetailsBean bean = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.logTime);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.logContent);
        return convertView;
    }
}
