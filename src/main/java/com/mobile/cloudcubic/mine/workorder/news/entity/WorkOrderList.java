/*
 * Flat holder for one list row, with no logic: every field is public and set directly. Nothing in
 * the class fills or checks its fields, so any of them may be left at null or 0, and readers must
 * allow for that.
 */
package com.mobile.cloudcubic.mine.workorder.news.entity;

/**
 * One row of a work order, bill or payment list.
 */
public class WorkOrderList {
    public int id;
    public String name;
    public String title;
    public String code;
    public String content;
    public String remark;
    public String add_time;//创建时间
    public String categoryname;
    public String companyName;
    public String payeeName;
    public int projectId;
    public int cspId;
    public int dataId;
    public int datalocalid;
    public int billType;
    public int byTypeID;
    public String byTypeStr;
    public int cId;
    public String cName;
    public int project_C_Id;
    public String project_C_Name;
    public int custmoUserID;
    public int defineType;
    public int gatheringType;
    public int status;
    public int statusid;
    public String statusStr;
    public String statusStrcolor;
    public String statusStrbgcolor;
    public String color;
    /**
     * The amounts are strings; the class does no parsing or arithmetic on them.
     */
    public String allprice;
    public String realPrice;
    public String discountPrice;
    public String noPrice;
    public String receivablePrice;
    public String savePrice;
    public int isAssignment;
    public int isReminder;
    public String reminderStr;
    public int isShowYSHXBtn;
    public int reminderbtnShow;
    public int schedulebtnShow;
    public int evaluatebtnShow;
    public int feedbackbtnShow;
}
