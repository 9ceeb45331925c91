package com.mobile.cloudcubic.utils.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree in a ListView. Each entry names its id, its parent's id and what it shows through
 * fields marked {@link TreeNodeId}, {@link TreeNodePid} and {@link TreeNodeLabel}; entries are
 * linked into {@link Node}s by those ids. The list holds the visible nodes in tree order. Tapping
 * a node with children shows or hides them, and every tap is reported to the
 * {@link onTreeNodeClickListener}. Subclasses draw each row in {@link #getConvertView}; rows are
 * indented by their level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ListView mTree;
    protected LayoutInflater mInflater;
    protected List<Node> mAllNodes = new ArrayList<>();
    protected List<Node> mVisibleNodes = new ArrayList<>();
    private int defaultExpandLevel;

    private onTreeNodeClickListener mListener;

    public interface onTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(onTreeNodeClickListener listener) {
        this.mListener = listener;
    }

    /**
     * @param defaultExpandLevel nodes above this depth start expanded: 0 shows only the roots
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException, IllegalArgumentException {
        mContext = context;
        mTree = tree;
        mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        build(datas);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
                if (mListener != null && position < mVisibleNodes.size()) {
                    mListener.onClick(mVisibleNodes.get(position), position);
                }
            }
        });
    }

    /** Replaces the entries and redraws the tree. */
    public void setData(List<T> datas) throws IllegalAccessException, IllegalArgumentException {
        build(datas);
        notifyDataSetChanged();
    }

    /**
     * The number of levels shown now: 1 when only roots are visible, 2 when a root is open, and
     * so on; 1 for an empty tree.
     */
    public int getMaxlevel() {
        int max = 0;
        for (Node node : mVisibleNodes) {
            max = Math.max(max, node.getLevel());
        }
        return max + 1;
    }

    public void expandOrCollapse(int position) {
        if (position >= mVisibleNodes.size()) {
            return;
        }
        Node node = mVisibleNodes.get(position);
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
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        convertView.setPadding(node.getLevel() * indent(), 3, 3, 3);
        return convertView;
    }

    /** The indent of one level, in pixels. */
    protected int indent() {
        return 30;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    private void build(List<T> datas) throws IllegalAccessException, IllegalArgumentException {
        List<Node> nodes = convertDatasToNodes(datas);
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, 1);
            }
        }
        mAllNodes = result;
        mVisibleNodes = filterVisibleNodes(mAllNodes);
    }

    private List<Node> convertDatasToNodes(List<T> datas) throws IllegalAccessException, IllegalArgumentException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            int id = -1, pId = -1;
            Object label = null;
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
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
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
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

    private void addNode(List<Node> nodes, Node node, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(nodes, child, currentLevel + 1);
        }
    }

    private static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
