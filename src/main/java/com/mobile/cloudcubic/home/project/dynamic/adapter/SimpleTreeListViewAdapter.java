/*
 * Supplies the row view and indent for a tree list whose nodes carry PersonBean data. The base
 * TreeListViewAdapter receives the list view, the data and the default expand level, and this
 * subclass adds only two things: indent(), and getConvertView() for a given node. Each row keeps
 * its child views in a ViewHolder stored as the row's tag, so a recycled row is only rebound and
 * never searched again.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.tree.Node;
import com.mobile.cloudcubic.utils.tree.TreeListViewAdapter;

import java.util.List;

/**
 * The project framework tree: one row per visible member with an open/closed arrow when the member
 * has people under them, the avatar, the name, the role and the number of people under them. Each
 * level is indented by spec_indent.
 */
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * The checked exceptions are only declared here, so anything the base constructor throws while
     * handling datas goes straight to the caller.
     */
    public SimpleTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException, IllegalArgumentException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    protected int indent() {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 20.6px
        // becomes 20.
        return (int) mContext.getResources().getDimension(R.dimen.spec_indent);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false takes layout params from the ListView but leaves attaching
            // the row to the ListView itself.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_framework_tree_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.head = (ImageView) convertView.findViewById(R.id.person_head);
            holder.name = (TextView) convertView.findViewById(R.id.person_name);
            holder.post = (TextView) convertView.findViewById(R.id.person_post);
            holder.count = (TextView) convertView.findViewById(R.id.count_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE still takes up the arrow's space, so a leaf's avatar and name line up with
        // siblings that do show an arrow.
        if (node.isLeaf()) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.isExpand() ? R.drawable.adapters_arrow_up : R.drawable.adapters_arrow_down);
        }
        // The cast means the tree's data must be PersonBean in practice, and any other T throws
        // ClassCastException here. When the bean is null, a recycled row keeps the avatar and text
        // of the row it last showed.
        PersonBean bean = (PersonBean) node.getBean();
        if (bean != null) {
            // The bean holds a path without the host, so Utils.host is put in front of it, and
            // userhead_portrait is passed as the default image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(Utils.host + bean.avatar, holder.head, R.drawable.userhead_portrait);
            holder.name.setText(bean.realName);
            holder.post.setText(bean.shenfen);
            // Three people under the member gives "(3)". Zero or a negative count gives an empty
            // string, so nothing shows.
            holder.count.setText(bean.chilCount > 0 ? "(" + bean.chilCount + ")" : "");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView head;
        TextView name;
        TextView post;
        TextView count;
    }
}
