/*
 * Turns a list of TemplateNode into groups, with each node's chilList as that group's children.
 * The adapter keeps the ExpandableListView it was built with so that every notifyDataSetChanged
 * also expands all groups. Taps are caught by listeners set on each row view, not by the list, and
 * passed on as positions to the TemplateNodeLisneren given through setTemplateNodeLisneren; until
 * one is set, taps do nothing.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

/**
 * One level of a progress template's node tree with the level below it: a group a node (its name
 * and how many children it has), its children under it, every group kept open. A tap on a node
 * goes to the listener (groupSrceen for a group, childSrceen for a child), which opens that
 * node's own level.
 */
public class TemplateNodeExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Callbacks carry positions, not nodes, so the receiver must resolve them against the same
     * list it gave the constructor.
     */
    public interface TemplateNodeLisneren {
        void groupSrceen(int position);

        void childSrceen(int groupPos, int childPos);
    }

    private List<TemplateNode> mList;
    /**
     * Held only so every group can be expanded again after each data change.
     */
    private ExpandableListView mTree;
    private LayoutInflater mInflater;
    private TemplateNodeLisneren lisneren;

    public TemplateNodeExpandAdapter(Context context, ExpandableListView tree, List<TemplateNode> list) {
        this.mList = list;
        this.mTree = tree;
        this.mInflater = LayoutInflater.from(context);
        // Removes the default expand/collapse arrow, since groups are kept open.
        tree.setGroupIndicator(null);
    }

    public void setTemplateNodeLisneren(TemplateNodeLisneren lisneren) {
        this.lisneren = lisneren;
    }

    /**
     * Groups are expanded only here, so they stay collapsed until this is first called after the
     * list is filled; it runs after super so the list already knows the new group count.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            mTree.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose chilList is null counts as having no children.
        List<TemplateNode> children = mList.get(groupPosition).chilList;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this assumes chilList is non-null; it is asked only for children
        // that count reported.
        return mList.get(groupPosition).chilList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the list changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_template_node_group_item, parent, false);
        }
        // The count label reads chilCount, not the size of chilList: 3 shows (3), and 0 leaves it
        // blank.
        TemplateNode node = mList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(node.name);
        ((TextView) convertView.findViewById(R.id.count_tx)).setText(node.chilCount > 0 ? "(" + node.chilCount + ")" : "");
        // A click listener on the whole group row takes the tap, so the tap reaches the listener
        // instead of toggling the group; it is rebuilt on each bind to carry the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisneren != null) {
                    lisneren.groupSrceen(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_template_node_child_item, parent, false);
        }
        TemplateNode node = mList.get(groupPosition).chilList.get(childPosition);
        ((TextView) convertView.findViewById(R.id.name_tx)).setText(node.name);
        ((TextView) convertView.findViewById(R.id.count_tx)).setText(node.chilCount > 0 ? "(" + node.chilCount + ")" : "");
        // Reports both positions; rebuilding the listener on each bind keeps a recycled row from
        // reporting its old positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisneren != null) {
                    lisneren.childSrceen(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
