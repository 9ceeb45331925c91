/*
 * Converts the caller's entries into Nodes once, in the constructor, and hands them to
 * BaseTreeListAdapter through setNodes; from then on the base class holds the nodes, and later
 * changes to datas do not reach the tree. Subclasses read a node's text through nameOf, which
 * copes with a missing MemberInfo.
 */
package com.mobile.cloudcubic.free.framework.tree.bean;

import android.content.Context;
import android.widget.ListView;

import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.utils.tree.BaseTreeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a structure tree in a ListView. The entries (each a {@link FrameWork}: id, parent id and
 * the member info it shows) become {@link Node}s, linked, listed and tapped as
 * {@link BaseTreeListAdapter} does. Subclasses draw each row in {@link #getConvertView}.
 */
public abstract class TreeListViewAdapter<T> extends BaseTreeListAdapter<T, Node> {

    /** Told of every tap on a row of a structure tree. */
    public interface OnTreeNodeClickListener extends OnNodeClickListener<Node> {
    }

    /**
     * @param tree               the list that shows the tree; its item clicks are taken over here
     * @param context            the screen
     * @param datas              the entries, each a FrameWork
     * @param defaultExpandLevel nodes above this depth start expanded: 1 shows the roots'
     *                           children, 0 only the roots
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        super(tree, context, defaultExpandLevel);
        List<Node> nodes = new ArrayList<>();
        // Nodes keep the order of datas.
        for (T t : datas) {
            // Every element must be a FrameWork whatever T is; any other type throws
            // ClassCastException here.
            FrameWork entity = (FrameWork) t;
            nodes.add(new Node(entity.getId(), entity.getpId(), entity.getInfo()));
        }
        setNodes(nodes);
    }

    /** The name of the member a node shows; empty when it has none. */
    protected static String nameOf(Node node) {
        // A null info gives an empty string, while an info whose name is null still returns null.
        return node.getName() == null ? "" : node.getName().name;
    }
}
