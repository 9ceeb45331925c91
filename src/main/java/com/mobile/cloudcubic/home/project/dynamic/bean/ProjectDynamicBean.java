package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * Flat dynamic item. Unlike DynamicBean, status and isBZ use their own value meanings given below.
 */
public class ProjectDynamicBean {
    public int id;// id
    public int module;// 模块类型
    public String name;// 名称（日志)
    public int isCollect;// 是否收藏
    public int status;// 状态 1=正常 0=关闭
    public String statusStr;// 状态内容
    public String textColor;// 文本颜色
    public String backColor;// 背景颜色
    public int cspId;// 企业Id
    public String logContent;// 日志内容
    public String logTime;// 添加时间
    public String createTime;// 创建时间
    public String avatars;// 头像地址
    public int projectId;
    public String projectName;
    public String realName;// 名称：默认值 姓名:项目名称
    public String moduleName;// 模块名称
    public int nodeCount;// 节点数量
    public int attachmentCount;// 附件数量

    public int commentCount;// 数量
    public int isBZ;// 是否备注 0：是 1：否
    /**
     * Null unless the source fills it. Callers must check before iterating.
     */
    public List<ProjectDynamicRemarkBean> markList;// 备注集合
}
