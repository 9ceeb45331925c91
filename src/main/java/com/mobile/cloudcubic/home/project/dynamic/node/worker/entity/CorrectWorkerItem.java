/*
 * Plain data holder for one worker cost line; its fields are public and mutable, the string fields
 * start as empty strings rather than null, and the int flags start at 0.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker.entity;

public class CorrectWorkerItem {
    public int id;
    public String name;     //名称
    public int isApplyFee; //是否是报销明细
    public String workerId = ""; //工人ID
    public String workerName = ""; //工人姓名
    public String nodeId = ""; //节点ID
    public String nodeName = ""; //节点名称
    public String ysStockerId = ""; //预算表ID
    public String ysStockerName = ""; //预算表名称
    public String budgetAmount = ""; //预算表金额
    public int isAdd; //是否允许修改
    public String applicationStr = "";
}
