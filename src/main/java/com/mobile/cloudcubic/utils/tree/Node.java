/*
 * Pairs a tree position with an object to show; TreeListViewAdapter fills bean with the value of
 * the entry's label field, not the whole entry.
 */
package com.mobile.cloudcubic.utils.tree;

/**
 * One node of a tree shown by a {@link TreeListViewAdapter}: the entry it shows; its ids and
 * place in the tree come from {@link TreeNode}.
 */
public class Node extends TreeNode<Node> {
    /** The entry this node shows (the bean of the tree entry). */
    private Object bean;

    /**
     * Leaves id 0, parent id 0 and bean null.
     */
    public Node() {
    }

    public Node(int id, int pId, Object bean) {
        super(id, pId);
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }
}
