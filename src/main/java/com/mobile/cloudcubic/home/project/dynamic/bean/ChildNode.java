package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * 项目进度子节点类
 */
public class ChildNode {
    /**
     * Status and colour values for one child node of a progress item.
     */
    public int id;// ID
    public String name;// 名称
    public String exception;// 异常
    public String exceptionColor;// 异常背景色
    public int status;// 状态
    public String backColor;// 背景色
    public int otherStatus;// 下级状态
    public String statusStr;// 状态说明
    public String fontColor;
    public int chilCount;// 下级中状态为红色未完成数量
    /**
     * -1 means video is not enabled.
     */
    public int videoStutus;// 视频状态 -1不启用
}
