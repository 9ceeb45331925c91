package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

/**
 * 项目动态评论实体类
 */
public class ProjectDynamicRemarkBean {
    /**
     * Attachments reuse FileProjectDynamic, so fileType decides how each one is shown.
     */
    public int id;// 评论ID
    public int IsShowReplyPop;// 是否显示评论管理框 0=否 1=是
    public int IsReply;// 是否开启回复 0=否 1=是
    public int replyCount;// 回复数
    public int fromUserID;// 评论人ID
    public int currentUserID;// 目标人ID
    public String realName;// 姓名
    public String torealName;// 目标人姓名
    public String time;// 日期
    public List<FileProjectDynamic> attaRows;// 图片集合
    public String memo;// 内容
}
