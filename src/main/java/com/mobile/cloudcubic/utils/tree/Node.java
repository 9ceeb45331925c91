package com.mobile.cloudcubic.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree shown by a {@link TreeListViewAdapter}: its id, its parent's id, the entry it
 * shows, its place in the tree and whether its children are shown.
 */
public class Node {
    private int id;
    /** The parent's id; 0 for a top-level node. */
    private int pId = 0;
    /** The entry this node shows (the bean of the tree entry). */
    private Object bean;
    private boolean isExpand = false;
    private List<Node> children = new ArrayList<>();
    private Node parent;

    public Node() {
    }

    public Node(int id, int pId, Object bean) {
        this.id = id;
        this.pId = pId;
        this.bean = bean;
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

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /** Collapsing a node also collapses every node below it. */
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

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpand() {
        return parent != null && parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /** Depth in the tree: 0 for a root, 1 for its children, and so on. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
