/*
 * Plain holder for one approval row, filled field by field from a JSON row by the approval list
 * fragments and added to the list their adapter shows.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

public class Approval {

    public int id;
    public String name;//审批名称
    public String urlHead;
    public String content;//审批内容
    public String hint;
    public String formId;//单号
    public int isColor;
    public String time;
    public int isShowAuditUserName;//是否显示审批人信息
    public String projectAddress;
    public int isShowRequestOrderBillType;
    public String requestOrderBillTypeStr;
}
