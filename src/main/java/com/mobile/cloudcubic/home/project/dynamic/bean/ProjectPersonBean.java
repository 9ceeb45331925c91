package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * One person of a project team.
 */
public class ProjectPersonBean {
    public String realName;
    public String avatar;
    public String mobile;
    public String shenfen;//身份
}
