/*
 * A plain holder for one schedule node as the progress list rows show it.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

/**
 * One node of a project's construction schedule, as the progress list shows it.
 */
public class ProjectProgress {
    public int id;//节点ID
    public int projectID;
    public int type;
    public String nodeName;//节点名称
    public String projectName;//项目全称
    public String actualTime;//计划日期
    public String remainingTime;//实际日期
    /**
     * ProjectProgressAdapter shows 2 as finished, 1 as under way and any other value as not
     * started.
     */
    public int iconState;//状态
    public String followup;//跟进数
    public String acceptance;//验收数
    /**
     * May come with or without a leading "#"; the adapter adds one when it is missing.
     */
    public String planColor;//进度状态标识颜色
    public String planTime;//进度状态标识
}
