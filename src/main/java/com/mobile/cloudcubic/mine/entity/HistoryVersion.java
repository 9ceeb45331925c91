/*
 * Plain public-field holder for one version row, with no logic of its own.
 */
package com.mobile.cloudcubic.mine.entity;

/**
 * One released version in FunctionHistoryVersionActivity's list.
 */
public class HistoryVersion {
    public int id;
    public String name;
    /** publish date */
    public String time;
    /** the version name, compared with the installed one */
    public String androidversion;
}
