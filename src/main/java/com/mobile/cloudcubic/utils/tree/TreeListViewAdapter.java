/*
 * Reads id, parent id and label from each entry's annotated fields by reflection, wraps them in
 * Nodes and hands them to setNodes, both when built and on each setData. Only the fields declared
 * by the entry's own class are searched, so marks on inherited fields are not seen.
 */
package com.mobile.cloudcubic.utils.tree;

import android.content.Context;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree in a ListView. Each entry names its id, its parent's id and what it shows through
 * fields marked {@link TreeNodeId}, {@link TreeNodePid} and {@link TreeNodeLabel}; entries become
 * {@link Node}s, linked, listed and tapped as {@link BaseTreeListAdapter} does. Subclasses draw
 * each row in {@link #getConvertView}.
 */
public abstract class TreeListViewAdapter<T> extends BaseTreeListAdapter<T, Node> {

    /** Told of every tap on a row of the tree. */
    public interface onTreeNodeClickListener extends OnNodeClickListener<Node> {
    }

    /**
     * @param defaultExpandLevel nodes above this depth start expanded: 0 shows only the roots
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException, IllegalArgumentException {
        super(tree, context, defaultExpandLevel);
        setNodes(convertDatasToNodes(datas));
    }

    /** Replaces the entries and redraws the tree. */
    public void setData(List<T> datas) throws IllegalAccessException, IllegalArgumentException {
        setNodes(convertDatasToNodes(datas));
        // setNodes rebuilds the lists without redrawing, hence the notify; fresh nodes mean the
        // expand state restarts from defaultExpandLevel.
        notifyDataSetChanged();
    }

    /**
     * The number of levels shown now: 1 when only roots are visible, 2 when a root is open, and
     * so on; 1 for an empty tree.
     */
    public int getMaxlevel() {
        // Starting at 0 makes an empty list give 1, and a visible child of a root, at level 1,
        // gives 2.
        int max = 0;
        for (Node node : mVisibleNodes) {
            max = Math.max(max, node.getLevel());
        }
        return max + 1;
    }

    /** One node per entry, read from its marked fields; -1 for an id not marked. */
    private static <T> List<Node> convertDatasToNodes(List<T> datas) throws IllegalAccessException, IllegalArgumentException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            // Unmarked ids stay -1, so entries lacking both marks link to each other like any
            // matching pair.
            int id = -1, pId = -1;
            Object label = null;
            // getDeclaredFields includes private fields, which is why setAccessible is called
            // before each read.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    // getInt reads an int field and widens byte, short or char; any other type
                    // throws IllegalArgumentException.
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = f.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        return nodes;
    }
}
