/*
 * Shows each ChangeScreen's name in a grid cell; the enclosing screen maps the tapped position to
 * a tab.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * The names of a screen's tabs laid out as a grid of buttons (the drop-down list of all tabs);
 * the grid's item click picks the tab of that position.
 */
public class ProjectProgressScreenTextAdapter extends BaseAdapter {
    private List<ChangeScreen> mList;
    private LayoutInflater mInflater;

    public ProjectProgressScreenTextAdapter(Context context, List<ChangeScreen> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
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
        // Cells are inflated only when no recycled view is given, and the name is set on every
        // bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_screen_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.screen_name_tx)).setText(mList.get(position).name);
        return convertView;
    }
}
