/*
 * Feeds a label grid from the caller's SignInfo list and shows only each name. The add cell is not
 * created here: the caller's list must already hold it at index 0, because getView colours
 * position 0 blue (0xFF1F79FF) and every other cell dark grey (0xFF212121).
 */
package com.mobile.cloudcubic.home.project.dynamic.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;

import java.util.ArrayList;
import java.util.List;

/** The label grid of a node form: the "+ 添加标签" cell first, then the labels picked. */
public class LableAdapter extends BaseAdapter {
    private Context context;
    private List<SignInfo> list;
    private List<String> selectId = new ArrayList<>();
    private List<String> selectName = new ArrayList<>();

    public LableAdapter(Context context, List<SignInfo> list) {
        this.context = context;
        this.list = list;
    }

    /** The labels now picked (ids and names in the same order). */
    public void setAllSelect(List<String> selectId, List<String> selectName) {
        // Null lists are replaced by empty ones, so the stored fields are never null; non-null
        // lists are kept by reference.
        this.selectId = selectId == null ? new ArrayList<String>() : selectId;
        this.selectName = selectName == null ? new ArrayList<String>() : selectName;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_label_grid_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name_tx);
        name.setText(list.get(position).name);
        // The colour is set on every bind because grid cells are recycled; otherwise a reused
        // position-0 cell would leave a label blue.
        name.setTextColor(position == 0 ? 0xFF1F79FF : 0xFF212121);
        return convertView;
    }
}
