/*
 * Holds public fields only, with no logic. Each numeric code (delayType, status, esignStatus)
 * comes with its display text, and status also comes with its font and background colors.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

/**
 * One delay (extension) request of a project, as the delay lists show it.
 */
public class DelayEntity {
    public int id;
    public int cspId;//节点ID
    public String typeName;//节点类型，如：项目原因
    public String delayTypeStr;//延期类型
    public int delayType;//0-顺延 1-新增
    public String cspNodeName;//申请节点名称
    public String beginDate;//开始（申请）日期
    public int day;//延期天数
    public int status;//状态 0草稿，1签审中，2审批中，3审批通过，4协商，5自动作废，6审批未通过，7超级管理员作废
    public String statusStr;//状态文字
    public String statusfontcolor;//状态文字颜色
    public String statusbackcolor;//状态背景颜色
    public String statusFontColor;//签署状态颜色
    public int isShowesign;//1 显示电子签署状态
    public int esignStatus;//签署状态 0未签署 1签署中 2已签署
    public String esignStatusStr;//签署状态文字
}
