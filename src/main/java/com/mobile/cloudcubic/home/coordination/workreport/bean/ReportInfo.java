/*
 * Flat holder of one row with public fields and no logic. Until a field is filled, its int stays 0
 * and its String stays null.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * One row of the report, task and draft lists: who wrote it and when, its title and content,
 * its project, whether the reader has read it, and the label (typeStr, color, backcolor) it is
 * shown with. The list hands these to the detail screen for paging, so they are Serializable.
 */
public class ReportInfo implements Serializable {
    public int id;
    /**
     * Uses the numbers given in its comment; 0, the default, is none of them.
     */
    public int type;//1：日报 2：周报 3：月报
    public int itemType;//草稿类型
    public int userinfoId;//创建人id
    public String userHead;
    public String userName;
    public String time;//创建时间
    public String startTime;
    public String endTime;
    public String missionTitle;//标题
    public String content;
    public String completedWork;
    public String executorStr;//执行人
    public int ifRead;//0：未读 1：已读
    public int readCount;
    public int status;
    public int cspId;//进度生成任务的进度id
    public int cspStatus;
    public int isRegular;//1：例会
    public int projectId;//列表所属项目
    public String projectNameStr;//列表所属项目名
    public int projectInfo;//汇报关联的项目
    public String projectName;
    public String typeStr;//标签文字
    public String color;//标签文字颜色
    public String backcolor;//标签背景色
}
