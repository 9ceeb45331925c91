/*
 * Plain event holder with public fields, written by the poster and read by whoever subscribes; it
 * has no logic.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

/**
 * The event the report and task screens post (io.rong EventBus) to tell the list fragments
 * that a search, a filter or a date changed, or that a list of class className must reload.
 * changType: 0 reload className, 1 search (keyWord holds the query parameters), 20 date change.
 */
public class AllChange {
    public String className;//需要刷新的列表
    public String keyWord;//搜索条件或日期
    public int changType;//0：刷新 1：搜索 20：切换日期
    public int allType;//当前tab
    public int dateType;
    public int dataType;
    public int state;
    /**
     * These start as empty strings rather than null, so a poster that fills only some of them
     * leaves the rest empty.
     */
    public String beginDateTime = "";
    public String endDateTime = "";
    public String userIdStra = "";
    public String executorUserIdStr = "";
}
