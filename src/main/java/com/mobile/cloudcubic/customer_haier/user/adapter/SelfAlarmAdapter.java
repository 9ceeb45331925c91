/*
 * A ListView adapter over project statistics, one row per project. Each row shows the name, the
 * node count and four counters. Views are reused through a ViewHolder kept in the row's tag, so
 * findViewById runs only when a row is first inflated. The list is held as given, and only a null
 * list is guarded.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.board.adapter.SiteStatisics;

import java.util.List;

/**
 * The projects of the self-alarm board (SelfAlarmActivity): a row a project with its node count
 * and its four alarm counts (material, delay, rectification, change). type is the board's kind
 * (1 the self-alarm list).
 */
public class SelfAlarmAdapter extends BaseAdapter {
    /**
     * Held as given, so the board refreshes the rows by changing this list and calling
     * notifyDataSetChanged.
     */
    private List<SiteStatisics> mList;
    private int resourceId;
    private int type;
    private LayoutInflater mInflater;

    public SelfAlarmAdapter(Context context, List<SiteStatisics> list, int resource, int type) {
        this.mList = list;
        this.resourceId = resource;
        this.type = type;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own; the position stands in as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up once. A recycled row brings its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tx);
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            holder.lable1 = (TextView) convertView.findViewById(R.id.lable1_tx);
            holder.lable2 = (TextView) convertView.findViewById(R.id.lable2_tx);
            holder.lable3 = (TextView) convertView.findViewById(R.id.lable3_tx);
            holder.lable4 = (TextView) convertView.findViewById(R.id.lable4_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SiteStatisics site = mList.get(position);
        holder.name.setText(site.name);
        // Example: a nodeCount of 12 shows "节点 12".
        holder.count.setText("节点 " + site.nodeCount);
        // Concatenating with "" turns the value into text. A number is then shown as digits rather
        // than passed to setText(int), which would read it as a resource id.
        holder.lable1.setText("" + site.haierlable1);
        holder.lable2.setText("" + site.haierlable2);
        holder.lable3.setText("" + site.haierlable3);
        holder.lable4.setText("" + site.haierlable4);
        return convertView;
    }

    /**
     * Static so that it holds no reference to the adapter. It only caches the six TextViews of one
     * row.
     */
    private static class ViewHolder {
        TextView name, count, lable1, lable2, lable3, lable4;
    }
}
