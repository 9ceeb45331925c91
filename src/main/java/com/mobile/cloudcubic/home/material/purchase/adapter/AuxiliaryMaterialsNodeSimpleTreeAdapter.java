/*
 * TreeListViewAdapter builds the tree from the data list and passes each visible node here. This
 * class only draws that node's row, resetting the arrow and the label colour on every call so
 * reused rows keep nothing from an earlier node.
 */
package com.mobile.cloudcubic.home.material.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
        // iconLabelRow comes from the base and returns a row whose tag holds an IconLabelHolder,
        // which the cast below relies on.
        convertView = iconLabelRow(convertView, parent, R.layout.home_material_purchase_tree_adapter_item);
        IconLabelHolder viewHolder = (IconLabelHolder) convertView.getTag();
        if (node.isLeaf()) {
            // INVISIBLE keeps the arrow's space, so leaf names line up with those of parent nodes.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.isExpand() ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        viewHolder.label.setText(nameOf(node));
        // getName returns the node's data object here; a null one is drawn dark like any node that
        // can be picked.
        if (node.getName() != null && node.getName().isChonse == 1) {
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.adapters_text_gray));
        } else {
            viewHolder.label.setTextColor(mContext.getResources().getColor(R.color.adapters_text_dark));
        }
        return convertView;
    }
}
