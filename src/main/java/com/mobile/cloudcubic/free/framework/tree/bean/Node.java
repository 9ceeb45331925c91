/*
 * Adds one MemberInfo to the ids TreeNode keeps; the no-argument constructor leaves it null, which
 * TreeListViewAdapter.nameOf turns into an empty name.
 */
package com.mobile.cloudcubic.free.framework.tree.bean;

import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.utils.tree.TreeNode;

/**
 * One node of a structure tree shown by a {@link TreeListViewAdapter}: what it shows (name); its
 * ids and place in the tree come from {@link TreeNode}.
 */
public class Node extends TreeNode<Node> {
    private MemberInfo name;

    public Node() {
    }

    public Node(int id, int pId, MemberInfo name) {
        super(id, pId);
        this.name = name;
    }

    public MemberInfo getName() {
        return name;
    }

    public void setName(MemberInfo name) {
        this.name = name;
    }
}
