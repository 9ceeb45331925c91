/*
 * Every field starts as an empty string, so an untouched filter has no nulls and can be
 * concatenated into a request as it is.
 */
package com.mobile.cloudcubic.home.material.laborcost.bean;

/**
 * The filter of a project's request list, posted on the event bus when the filter is submitted:
 * the chosen statuses of each request kind (comma-separated ids, empty for none) and the bill type.
 */
public class ScreenBean {
    public String sgstatus = "";//劳务申请
    public String sgclstatus = "";//材料申请
    public String grgfstatus = "";//工人工费
    public String sbsgstatus = "";//设备申购
    public String btype = "";//单据类型
    public String closeStatus = "";//关闭状态
    public String clthstatus = "";//材料退货
}
