/*
 * A tree-list row adapter for the branch tree; the base TreeListViewAdapter builds the nodes from
 * datas and opens them to defaultExpandLevel. getConvertView fills each visible row from its Node,
 * using the base class's iconLabelRow to inflate or reuse the row and read its IconLabelHolder
 * from the tag.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 分公司结构树: the branch tree under one company of the company picker. One row per visible
 * node: an arrow for a node with branches (up when open, down when closed), nothing for a leaf,
 * and the branch's name.
 */
public class ChoiseCompanyTreeAdapter<T> extends TreeListViewAdapter<T> {

    public ChoiseCompanyTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        convertView = iconLabelRow(convertView, parent, R.layout.home_choise_company_tree_item);
        IconLabelHolder viewHolder = (IconLabelHolder) convertView.getTag();
        if (node.isLeaf()) {
            // INVISIBLE keeps the icon's space, so leaf labels line up with branch labels.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            // The icon is read from isExpand on every bind, so it changes after the tree is opened
            // or closed and the row is drawn again.
            viewHolder.icon.setImageResource(node.isExpand() ? R.mipmap.icon_screen_extend_gray_up
                    : R.mipmap.icon_screen_extend_gray_down);
        }
        viewHolder.label.setText(nameOf(node));
        return convertView;
    }
}
