/*
 * Holds the links the adapter builds. Id and parent id come from the entry, setNodes fills in
 * parent and children, and isExpand decides which rows show. Level, root and leaf are worked out
 * from these links on each call rather than stored.
 */
package com.mobile.cloudcubic.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of one entry in a tree shown by a {@link BaseTreeListAdapter}: its id, its parent's
 * id, its parent and children, and whether its children are shown. Subclasses add what the node
 * shows; N is the subclass itself, so children and parent keep its type.
 */
public abstract class TreeNode<N extends TreeNode<N>> {
    private int id;
    /** The parent's id; 0 for a top-level node. */
    private int pId = 0;
    private boolean isExpand = false;
    /**
     * Starts empty and grows as setNodes links children; setChildren swaps in the list it is
     * given.
     */
    private List<N> children = new ArrayList<>();
    /**
     * Null until setNodes links it, and while null the node counts as a root whatever pId holds.
     */
    private N parent;

    protected TreeNode() {
    }

    protected TreeNode(int id, int pId) {
        this.id = id;
        this.pId = pId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Shows or hides this node's children. Collapsing also collapses every node below it, so a
     * later expand shows only the next level.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding touches only this node, so the children keep their own state, which is closed
        // after any collapse.
        if (!isExpand) {
            for (N node : children) {
                node.setExpand(false);
            }
        }
    }

    public List<N> getChildren() {
        return children;
    }

    public void setChildren(List<N> children) {
        this.children = children;
    }

    public N getParent() {
        return parent;
    }

    public void setParent(N parent) {
        this.parent = parent;
    }

    /** A node without a parent in the tree. */
    public boolean isRoot() {
        return parent == null;
    }

    /** Whether the parent shows its children; false for a root. */
    public boolean isParentExpand() {
        return parent != null && parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /** Depth in the tree: 0 for a root, 1 for its children, and so on. */
    public int getLevel() {
        // Walks up the parent chain on every call, so a grandchild of a root gives 0 + 1 + 1 = 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
