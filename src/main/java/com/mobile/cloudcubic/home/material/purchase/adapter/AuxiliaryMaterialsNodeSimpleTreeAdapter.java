package com.mobile.cloudcubic.home.material.purchase.adapter;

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
 * 品牌/分类筛选树
 * One row per visible node: an arrow for nodes with children (up when open, down when closed)
 * and the node's name. Categories the server marks as not to be picked (isChonse 1) are drawn
 * grey; the screens ignore taps on them.
 */
public class AuxiliaryMaterialsNodeSimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    public AuxiliaryMaterialsNodeSimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_purchase_tree_adapter_item, parent, false);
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
            viewHolder.icon.setImageResource(node.isExpand() ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        viewHolder.label.setText(node.getName() == null ? "" : node.getName().name);
        if (node.getName() != null && node.getName().isChonse == 1) {
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.adapters_text_gray));
        } else {
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.adapters_text_dark));
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
