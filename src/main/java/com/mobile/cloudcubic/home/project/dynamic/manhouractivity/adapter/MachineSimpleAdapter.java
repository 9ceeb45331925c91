/*
 * Draws each visible machine category node as one text row. The row has an arrow for a parent node
 * and a left padding that grows with depth. Building the nodes and tracking which are open is left
 * to MachineTreeListAdapter.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.util.List;

/** The machine classification tree: one row per visible node, indented by its level, arrowed when it has children. */
public class MachineSimpleAdapter<T> extends MachineTreeListAdapter<T> {

    public MachineSimpleAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(MachineNode node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_manhour_machine_tree_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name_tx);
        // An open parent gets "▾ ", a closed parent "▸ " and a leaf no arrow, so only parents look
        // tappable for expanding.
        String arrow = node.isLeaf() ? "" : (node.isExpand() ? "▾ " : "▸ ");
        name.setText(arrow + node.getName());
        // 16dp is turned into pixels. At density 2.0, pad is 32 px, so a node whose getLevel() is
        // 2 gets 32 × 3 = 96 px of left padding and 32 px on the right.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(pad * (node.getLevel() + 1), 0, pad, 0);
        return convertView;
    }
}
