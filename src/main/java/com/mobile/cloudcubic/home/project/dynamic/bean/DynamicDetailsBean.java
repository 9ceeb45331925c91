/*
 * A plain holder of two strings, both null until set.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * One operation record of a project dynamic: when it happened and what was done.
 */
public class DynamicDetailsBean {
    public String logTime;
    public String logContent;
}
