/*
 * Plain data holder for one rectification notice row, read field by field by the list adapter.
 * color may arrive with or without a leading '#', since the adapter adds one when it is missing.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

/**
 * One rectification (整改) notice of a project, as the rectification list shows it.
 */
public class Rectification {
    public int id;
    public String title;//名称
    public String content;//节点路径
    public String categoryname;//类型
    public String add_time;//创建时间
    public int status;
    public String statusStr;//状态文字
    public String color;//状态颜色
    public int isShowesign;//1 显示电子签署状态
    public int esignStatus;//签署状态 0未签署 1签署中 2已签署
    public String esignStatusStr;//签署状态文字
}
