package com.mobile.cloudcubic.free.framework.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mobile.cloudcubic.free.entity.FrameWork;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a structure tree in a ListView. The entries (each a {@link FrameWork}: id, parent id and
 * the member info it shows) are linked into {@link Node}s by their ids; an entry whose parent id
 * matches another entry's id is shown under it. The list holds the visible nodes in tree order.
 * Tapping a node with children shows or hides them, and every tap is reported to the
 * {@link OnTreeNodeClickListener}. Subclasses draw each row in {@link #getConvertView}; rows are
 * indented by their level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** Every node, in tree order. */
    protected List<Node> mAllNodes;
    /** The nodes whose parents are all expanded, in tree order: the rows of the list. */
    protected List<Node> mVisibleNodes;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * @param tree               the list that shows the tree; its item clicks are taken over here
     * @param context            the screen
     * @param datas              the entries, each a FrameWork
     * @param defaultExpandLevel nodes above this depth start expanded: 1 shows the roots'
     *                           children, 0 only the roots
     */
    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
        mContext = context;
        mTree = tree;
        mInflater = LayoutInflater.from(context);
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mVisibleNodes = filterVisibleNodes(mAllNodes);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expanding or collapsing changes only the rows after this one, so position
                // still names the tapped node.
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position), position);
                }
            }
        });
    }

    /** Shows or hides the children of the node at this row; a leaf is left as it is. */
    public void expandOrCollapse(int position) {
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
        // Each level is indented by 30 pixels.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /** Draws the row of one node. */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    /** Links the entries into nodes and lists them in tree order, expanding the upper levels. */
    private static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) {
        List<Node> result = new ArrayList<>();
        List<Node> nodes = convertDatasToNodes(datas);
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 1);
            }
        }
        return result;
    }

    /**
     * Makes one node per entry and links each pair where one's parent id is the other's id. An
     * entry is never linked to itself, so a root with id 0 and parent id 0 takes the entries
     * whose parent id is 0 as its children.
     */
    private static <T> List<Node> convertDatasToNodes(List<T> datas) {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            FrameWork entity = (FrameWork) t;
            nodes.add(new Node(entity.getId(), entity.getpId(), entity.getInfo()));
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

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
        }
    }

    /** The nodes that are roots or whose parent is expanded. */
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
