/*
 * Supplies the row view for each node of a tree list built by the base TreeListViewAdapter from
 * the free.framework tree package. The row comes from the inherited iconLabelRow, and its tag is
 * read back as an IconLabelHolder. The label text comes from the inherited nameOf.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 结构树（进度节点、类型、分支机构等）
 * One row per visible node: an arrow for nodes with children (up when open, down when closed),
 * a dot for leaves, and the node's name. Top-level nodes are drawn in blue to set the
 * levels apart.
 */
public class SinglePlanNodeSimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    public SinglePlanNodeSimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        // The view that comes back must carry an IconLabelHolder tag, or the cast on the next line
        // fails.
        convertView = iconLabelRow(convertView, parent, R.layout.home_project_dynamic_single_plan_tree_adapter_item);
        IconLabelHolder viewHolder = (IconLabelHolder) convertView.getTag();
        // The icon is set on every branch, so a recycled row never keeps an arrow from a node it
        // showed before.
        if (node.isLeaf()) {
            viewHolder.icon.setImageResource(R.drawable.adapters_dot_gray);
        } else {
            viewHolder.icon.setImageResource(node.isExpand() ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        viewHolder.label.setText(nameOf(node));
        // Colour is picked on every bind for the same reason as the icon. Root nodes get
        // adapters_text_blue and all others adapters_text_dark.
        viewHolder.label.setTextColor(mContext.getResources().getColor(
                node.isRoot() ? R.color.adapters_text_blue : R.color.adapters_text_dark));
        return convertView;
    }
}
