/*
 * Holds one tree node whose id, parent id and label fields carry the tree-node annotations. The
 * constructor is the only place the three fields are set, since the class declares no setters.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.utils.tree.TreeNodeId;
import com.mobile.cloudcubic.utils.tree.TreeNodeLabel;
import com.mobile.cloudcubic.utils.tree.TreeNodePid;

/**
 * One entry of the project framework tree: its id, its parent's id (0 for a top-level entry) and
 * the member it shows.
 */
public class TreeBean {
    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private PersonBean bean;

    public TreeBean(int id, int pId, PersonBean bean) {
        this.id = id;
        this.pId = pId;
        this.bean = bean;
    }
}
