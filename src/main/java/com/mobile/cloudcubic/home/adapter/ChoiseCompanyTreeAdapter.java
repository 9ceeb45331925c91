package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_choise_company_tree_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.isLeaf()) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.isExpand() ? R.mipmap.icon_screen_extend_gray_up
                    : R.mipmap.icon_screen_extend_gray_down);
        }
        viewHolder.label.setText(node.getName() == null ? "" : node.getName().name);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
