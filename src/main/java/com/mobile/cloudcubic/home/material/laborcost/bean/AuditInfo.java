/*
 * Plain public-field holder with no behaviour; the int flags status and audit have their value 1
 * noted inline, and unassigned fields stay 0 or null.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * One approval step of a labour-cost bill, or one approval flow to choose (then status holds the
 * flow id).
 */
public class AuditInfo {
    public String title;
    //1 当前节点
    public int status;
    //1 待审批
    public int audit;
    public int auditUserId;
    public int userListType;
    public int isRangePerson;
    public String name;
    public String result;
    public String remark;
    public String time;
}
