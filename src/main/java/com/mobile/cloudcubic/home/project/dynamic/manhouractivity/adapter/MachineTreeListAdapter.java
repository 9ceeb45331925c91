/*
 * Bridges any entry type to the shared tree adapter. Each entry's own declared fields are scanned
 * for an id, a parent id and a name, one MachineNode is built per entry in list order, and all of
 * them are handed over in a single setNodes call. An entry that lacks one of these fields does not
 * fail; the node gets 0 or null in its place.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.widget.ListView;

import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;
import com.mobile.cloudcubic.utils.tree.BaseTreeListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the machine (工料机) category tree in a ListView. Each entry (for example a MachineBeans)
 * carries an id, a parent id and a name in fields named id, pid (or pId) and name; they are read by
 * reflection into {@link MachineNode}s, linked, listed and tapped as {@link BaseTreeListAdapter}
 * does. Subclasses draw each row in {@link #getConvertView}.
 */
public abstract class MachineTreeListAdapter<T> extends BaseTreeListAdapter<T, MachineNode> {

    /** Told of every tap on a row of the machine category tree. */
    public interface OnTreeNodeClickListener extends OnNodeClickListener<MachineNode> {
    }

    /**
     * @param tree               the list that shows the tree; its item clicks are taken over here
     * @param context            the screen
     * @param datas              the entries
     * @param defaultExpandLevel nodes above this depth start open: 1 shows the roots' children,
     *                           0 only the roots
     * @throws IllegalAccessException when an entry's id, pid or name field cannot be read
     */
    public MachineTreeListAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        // The base constructor has to run first and takes the list view and expand level. The
        // nodes are supplied only afterwards, through setNodes.
        super(tree, context, defaultExpandLevel);
        List<MachineNode> nodes = new ArrayList<>();
        for (T t : datas) {
            // These are the defaults when a field is absent. All entries without a pid therefore
            // share parent id 0.
            int id = 0;
            int pId = 0;
            String name = null;
            // getDeclaredFields sees only fields declared on the entry's own class, not inherited
            // ones.
            for (Field field : t.getClass().getDeclaredFields()) {
                String fieldName = field.getName();
                if (fieldName.equals("id")) {
                    // setAccessible is needed because the fields may be private, as they are in
                    // MachineBeans.
                    field.setAccessible(true);
                    // getInt throws IllegalArgumentException when the id field is not an
                    // int-compatible type, for example a String.
                    id = field.getInt(t);
                } else if (fieldName.equals("pid") || fieldName.equals("pId")) {
                    field.setAccessible(true);
                    pId = field.getInt(t);
                } else if (fieldName.equals("name")) {
                    field.setAccessible(true);
                    Object value = field.get(t);
                    // toString lets a name field of any type work; a null value stays null.
                    name = value == null ? null : value.toString();
                }
            }
            nodes.add(new MachineNode(id, pId, name));
        }
        // All nodes are handed over in one call, and the base class does the rest.
        setNodes(nodes);
    }
}
