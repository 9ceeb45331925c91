/*
 * Keeps two lists in the same depth-first order: every node, and the visible subset behind
 * getCount, getItem and getView. setNodes links the nodes by id, walks them from the roots down
 * and opens the top levels. A row tap, caught by the listener installed in the constructor,
 * toggles that node and rebuilds the visible list by filtering the full one again, so rows always
 * show a parent before its children. Subclasses make the row views, and getView indents them by
 * level.
 */
package com.mobile.cloudcubic.utils.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of {@link TreeNode}s in a ListView. Subclasses turn their entries (T) into nodes
 * and hand them to {@link #setNodes}, which links each node under the one whose id is its parent
 * id. The list holds the visible nodes in tree order. Tapping a node with children shows or hides
 * them, and every tap is reported to the {@link OnNodeClickListener}. Subclasses draw each row in
 * {@link #getConvertView}; rows are indented by their level.
 */
public abstract class BaseTreeListAdapter<T, N extends TreeNode<N>> extends BaseAdapter {

    protected Context mContext;
    /**
     * Its item-click listener is replaced in the constructor, so callers hear of taps through
     * setOnTreeNodeClickListener.
     */
    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** Every node, in tree order. */
    protected List<N> mAllNodes = new ArrayList<>();
    /** The nodes whose parents are all expanded, in tree order: the rows of the list. */
    protected List<N> mVisibleNodes = new ArrayList<>();
    /** Nodes above this depth start expanded: 1 shows the roots' children, 0 only the roots. */
    private final int defaultExpandLevel;

    /**
     * Null until set, and taps then only expand or collapse.
     */
    private OnNodeClickListener<N> mListener;

    /** Told of every tap on a row, after the node has been expanded or collapsed. */
    public interface OnNodeClickListener<N> {
        void onClick(N node, int position);
    }

    public void setOnTreeNodeClickListener(OnNodeClickListener<N> listener) {
        this.mListener = listener;
    }

    /**
     * @param tree               the list that shows the tree; its item clicks are taken over here
     * @param context            the screen
     * @param defaultExpandLevel nodes above this depth start expanded: 1 shows the roots'
     *                           children, 0 only the roots
     */
    protected BaseTreeListAdapter(ListView tree, Context context, int defaultExpandLevel) {
        mContext = context;
        mTree = tree;
        mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expanding or collapsing changes only the rows after this one, so position
                // still names the tapped node.
                expandOrCollapse(position);
                // The bound check matches expandOrCollapse, so a position past the rows is ignored
                // rather than throwing.
                if (mListener != null && position < mVisibleNodes.size()) {
                    mListener.onClick(mVisibleNodes.get(position), position);
                }
            }
        });
    }

    /**
     * Takes one node per entry, links each pair where one's parent id is the other's id and lists
     * them in tree order, expanding the upper levels. A node is never linked to itself, so a root
     * with id 0 and parent id 0 takes the nodes whose parent id is 0 as its children.
     */
    protected void setNodes(List<N> nodes) {
        // Each pair is compared once, so the cost grows with the square of the count; either node
        // of a pair can be the parent, so input order doesn't matter.
        for (int i = 0; i < nodes.size(); i++) {
            N n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                N m = nodes.get(j);
                // With duplicate ids, a child joins every matching node's children but keeps as
                // parent only the match that comes last in the list.
                if (m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getId() == n.getpId()) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        // Only roots start a walk, so nodes whose parent links loop without reaching a root are
        // never listed.
        List<N> result = new ArrayList<>();
        for (N node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, 1);
            }
        }
        mAllNodes = result;
        // The lists are rebuilt but nothing is redrawn; setData in TreeListViewAdapter does the
        // notifying.
        mVisibleNodes = filterVisibleNodes(mAllNodes);
    }

    /** Shows or hides the children of the node at this row; a leaf is left as it is. */
    public void expandOrCollapse(int position) {
        if (position >= mVisibleNodes.size()) {
            return;
        }
        N node = mVisibleNodes.get(position);
        if (node != null && !node.isLeaf()) {
            // Filtering the full list again after the toggle adds or drops the descendant rows;
            // opening root A with children A1 and A2 turns rows [A, B] into [A, A1, A2, B].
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
        // Row ids are positions, so they shift as rows above open or close.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        N node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Padding is set on every call because recycled views keep the previous row's indent;
        // level 2 with the default indent gives 60 px on the left.
        convertView.setPadding(node.getLevel() * indent(), 3, 3, 3);
        return convertView;
    }

    /** The indent of one level, in pixels. */
    protected int indent() {
        // Pixels, not dp, so the indent looks smaller on denser screens; subclasses override this
        // to change it.
        return 30;
    }

    /** Draws the row of one node. */
    public abstract View getConvertView(N node, int position, View convertView, ViewGroup parent);

    /** The arrow icon and the label of a row made by {@link #iconLabelRow}. */
    protected static class IconLabelHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * A row of an icon (id_treenode_icon) and a label (id_treenode_label): convertView, or a new
     * row of this layout when it is null; either way its tag is its {@link IconLabelHolder}.
     */
    protected View iconLabelRow(View convertView, ViewGroup parent, int layout) {
        // A recycled view is returned as it is, with the holder set when it was made, so callers
        // fill the holder from getTag each time.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
            IconLabelHolder holder = new IconLabelHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(holder);
        }
        return convertView;
    }

    private void addNode(List<N> nodes, N node, int currentLevel) {
        nodes.add(node);
        // Roots are level 1 here, unlike TreeNode.getLevel, so with defaultExpandLevel 1 only the
        // roots open and their children show.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        for (N child : node.getChildren()) {
            addNode(nodes, child, currentLevel + 1);
        }
    }

    /** The nodes that are roots or whose parent is expanded. */
    private static <N extends TreeNode<N>> List<N> filterVisibleNodes(List<N> nodes) {
        List<N> result = new ArrayList<>();
        for (N node : nodes) {
            // Checking only the parent relies on a collapse closing the whole subtree; otherwise a
            // node under a closed grandparent but an open parent would still show.
            if (node.isRoot() || node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
