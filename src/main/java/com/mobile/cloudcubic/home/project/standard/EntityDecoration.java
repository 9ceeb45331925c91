/*
 * A plain data holder with public mutable fields and no behaviour; whoever fills it sets and reads
 * the fields directly, so unset strings stay null and unset ints stay 0.
 */
package com.mobile.cloudcubic.home.project.standard;

/**
 * One node awaiting (or given) the customer's confirmation (UserConfirmListFragment): the node,
 * its parent, its picture, who sent it and when.
 */
public class EntityDecoration {
    public int id;
    public int cspId;
    public int num;
    public int templateType;
    /** the node's picture (path) */
    public String urlHead;
    /** the node's name */
    public String dTitle;
    /** the parent node's name */
    public String dContent;
    /** who sent it, followed by "·" */
    public String name;
    public String time;
}
