/*
 * Adds only a name to what TreeNode already holds.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.utils.tree.TreeNode;

/**
 * One node of the machine category tree: its name; its ids and place in the tree come from
 * {@link TreeNode}. A node without children is a leaf, the only kind that picks a category.
 */
public class MachineNode extends TreeNode<MachineNode> {
    private String name;

    /**
     * Leaves the name null; everything else keeps TreeNode's no-argument defaults.
     */
    public MachineNode() {
    }

    /**
     * MachineTreeListAdapter builds every node through this constructor.
     */
    public MachineNode(int id, int pId, String name) {
        super(id, pId);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
