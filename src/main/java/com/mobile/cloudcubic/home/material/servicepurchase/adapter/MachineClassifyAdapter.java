/*
 * Builds the row view for each visible node of a tree list. MachineTreeListAdapter holds the
 * nodes, the expansion state and mInflater, and it asks getConvertView for one row per node. Rows
 * are recycled through a ViewHolder kept in the view's tag, so the icon and label are set again on
 * every call.
 */
package com.mobile.cloudcubic.home.material.servicepurchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.MachineTreeListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.util.List;

/**
 * The "全部分类" filter: the labour categories as a tree. Each row shows an arrow for a node with
 * children (up when open, down when closed) and the node's name; only leaves pick a category.
 */
public class MachineClassifyAdapter extends MachineTreeListAdapter<MachineBeans> {

    /**
     * Everything is passed to the base class, which may throw IllegalAccessException, so callers
     * must catch it. defaultExpandLevel sets how deep the tree opens at first.
     */
    public MachineClassifyAdapter(ListView tree, Context context, List<MachineBeans> datas, int defaultExpandLevel) throws IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(MachineNode node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_tree_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE, unlike GONE, keeps the icon's space, so leaf labels stay in line with the
        // labels of nodes that have an arrow.
        if (node.isLeaf()) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            // The arrow is chosen again on every bind, because a recycled row may still show
            // another node's state.
            holder.icon.setImageResource(node.isExpand() ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        // A null name is shown as empty text.
        holder.label.setText(node.getName() == null ? "" : node.getName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
