package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.MachineNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the machine (工料机) category tree in a ListView. Each entry (for example a MachineBeans)
 * carries an id, a parent id and a name in fields named id, pid (or pId) and name; they are read by
 * reflection and linked into {@link MachineNode}s, an entry whose parent id is another entry's id
 * going under it. The list holds the visible nodes in tree order. Tapping a node with children
 * opens or closes it, and every tap is reported to the {@link OnTreeNodeClickListener}.
 * Subclasses draw each row in {@link #getConvertView}; rows are indented by their level.
 */
public abstract class MachineTreeListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** Every node, in tree order. */
    protected List<MachineNode> mAllNodes;
    /** The nodes whose parents are all open, in tree order: the rows of the list. */
    protected List<MachineNode> mVisibleNodes;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(MachineNode node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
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
        mContext = context;
        mTree = tree;
        mInflater = LayoutInflater.from(context);
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mVisibleNodes = filterVisibleNodes(mAllNodes);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening or closing changes only the rows after this one, so position still
                // names the tapped node.
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position), position);
                }
            }
        });
    }

    /** Opens or closes the node at this row; a leaf is left as it is. */
    public void expandOrCollapse(int position) {
        MachineNode node = mVisibleNodes.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            mVisibleNodes = filterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MachineNode node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Each level is indented by 30 pixels.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /** Draws the row of one node. */
    public abstract View getConvertView(MachineNode node, int position, View convertView, ViewGroup parent);

    /** Links the entries into nodes and lists them in tree order, opening the upper levels. */
    private static <T> List<MachineNode> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        List<MachineNode> result = new ArrayList<>();
        List<MachineNode> nodes = convertDatasToNodes(datas);
        for (MachineNode node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    /**
     * Makes one node per entry and links each pair where one's parent id is the other's id. An
     * entry is never linked to itself.
     */
    private static <T> List<MachineNode> convertDatasToNodes(List<T> datas) throws IllegalAccessException {
        List<MachineNode> nodes = new ArrayList<>();
        for (T t : datas) {
            int id = 0;
            int pId = 0;
            String name = null;
            for (Field field : t.getClass().getDeclaredFields()) {
                String fieldName = field.getName();
                if (fieldName.equals("id")) {
                    field.setAccessible(true);
                    id = field.getInt(t);
                } else if (fieldName.equals("pid") || fieldName.equals("pId")) {
                    field.setAccessible(true);
                    pId = field.getInt(t);
                } else if (fieldName.equals("name")) {
                    field.setAccessible(true);
                    Object value = field.get(t);
                    name = value == null ? null : value.toString();
                }
            }
            nodes.add(new MachineNode(id, pId, name));
        }
        for (int i = 0; i < nodes.size(); i++) {
            MachineNode n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                MachineNode m = nodes.get(j);
                if (m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getId() == n.getpId()) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        return nodes;
    }

    private static void addNode(List<MachineNode> nodes, MachineNode node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (MachineNode child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /** The nodes that are roots or whose parent is open. */
    private static List<MachineNode> filterVisibleNodes(List<MachineNode> nodes) {
        List<MachineNode> result = new ArrayList<>();
        for (MachineNode node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
