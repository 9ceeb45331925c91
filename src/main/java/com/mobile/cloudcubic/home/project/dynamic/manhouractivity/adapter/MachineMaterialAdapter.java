/*
 * Fills a list view with material entries, one row per entry. Each row shows the name, then class,
 * spec and unit, then base price and market price. The adapter keeps the caller's list itself
 * rather than a copy, and reads it again on every redraw.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MaterialInfoBeans;

import java.util.List;

/** Machines / quota items to pick: name, class, spec, unit and prices per row. */
public class MachineMaterialAdapter extends BaseAdapter {
    private Context context;
    private List<MaterialInfoBeans> list;

    public MachineMaterialAdapter(Context context, List<MaterialInfoBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered. Passing false lets the row
        // take the parent's layout params without being attached twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_manhour_material_item, parent, false);
        }
        MaterialInfoBeans bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.remark_tx)).setText("类别：" + nullToEmpty(bean.classIfy) + "  规格：" + nullToEmpty(bean.size) + "  单位：" + nullToEmpty(bean.unit));
        ((TextView) convertView.findViewById(R.id.money_tx)).setText("基价：" + nullToEmpty(bean.price) + "  市场价：" + nullToEmpty(bean.referencePrice));
        return convertView;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
