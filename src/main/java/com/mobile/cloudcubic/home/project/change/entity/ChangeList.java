/*
 * A plain data holder for one change; amount and count are kept as text, and status as both a code
 * and a label.
 */
package com.mobile.cloudcubic.home.project.change.entity;

/**
 * One project change of the change list.
 */
public class ChangeList {
    public int id;
    public String name;
    public String typeName;
    public String amount;
    public String count;
    public String createTime;
    public int status;
    public String statusStr;
}
