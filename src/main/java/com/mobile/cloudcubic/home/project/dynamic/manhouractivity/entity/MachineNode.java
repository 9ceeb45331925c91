package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the machine category tree: its id, its parent's id, its name, its place in the
 * tree and whether its children are shown. A node without children is a leaf, the only kind
 * that picks a category.
 */
public class MachineNode {
    private int id;
    /** The parent's id; 0 for a top-level node. */
    private int pId = 0;
    private String name;
    private boolean isExpand = false;
    private List<MachineNode> children = new ArrayList<>();
    private MachineNode parent;

    public MachineNode() {
    }

    public MachineNode(int id, int pId, String name) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Shows or hides this node's children. Collapsing also collapses every node below it.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (MachineNode node : children) {
                node.setExpand(false);
            }
        }
    }

    public List<MachineNode> getChildren() {
        return children;
    }

    public void setChildren(List<MachineNode> children) {
        this.children = children;
    }

    public MachineNode getParent() {
        return parent;
    }

    public void setParent(MachineNode parent) {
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
