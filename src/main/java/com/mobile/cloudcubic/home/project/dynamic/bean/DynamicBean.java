package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * One class covers log, node and application items. Which group of fields is filled depends on
 * module.
 */
public class DynamicBean {
    public int id;// id
    public String title;// 标题
    public int module;// 模块类型 1:项目日志
    public String moduleName;// 模块名称 如:项目日志
    public String logContent;// 内容
    //-------------日志------------------
    public int attachmentCount;// 附件数
    public int commentCount;// 评论数
    /**
     * A String here, while ProjectDynamicBean holds status as an int.
     */
    public String status;// 状态
    public String logTime;// 添加时间
    public String statusStr;// 状态内容
    public String textColor;// 文本颜色
    public String backColor;// 背景颜色
    public int cspId;// 企业Id用于分享
    public int isCollect;// 是否收藏 0:否 1:已收藏
    public int nodeCount;// 节点数量
    /**
     * Null unless the source fills it.
     */
    public List<ProjectDynamicRemarkBean> markList;// 评论集合

    //-------------节点------------------
    public int replyCount;// 回复数量
    public int isBZ;// 是否备注 0 否 1 是
    public String realName;// 创建人
    public String createTime;// 创建时间
    public String avatars;// 头像地址
    public String name;// 名称

    //-------------申请------------------
    public String avatars1;// 头像地址
    public String realName1;// 名称
}
