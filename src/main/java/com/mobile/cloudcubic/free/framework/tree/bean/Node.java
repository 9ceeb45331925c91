package com.mobile.cloudcubic.free.framework.tree.bean;

import com.mobile.cloudcubic.free.entity.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a structure tree shown by a {@link TreeListViewAdapter}: its id, its parent's id,
 * what it shows (name), its place in the tree and whether its children are shown.
 */
public class Node {
    private int id;
    /** The parent's id; 0 for a top-level node. */
    private int pId = 0;
    private MemberInfo name;
    private boolean isExpand = false;
    private List<Node> children = new ArrayList<>();
    private Node parent;

    public Node() {
    }

    public Node(int id, int pId, MemberInfo name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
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

    public MemberInfo getName() {
        return name;
    }

    public void setName(MemberInfo name) {
        this.name = name;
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
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /** A node without a parent in the tree. */
    public boolean isRoot() {
        return parent == null;
    }

    /** Whether the parent shows its children; false for a root. */
    public boolean isParentExpand() {
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /** Depth in the tree: 0 for a root, 1 for its children, and so on. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
