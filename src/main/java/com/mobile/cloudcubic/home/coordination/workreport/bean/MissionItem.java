/*
 * Plain holder with public fields and no logic; being Serializable, a chosen task can be passed in
 * Intent extras. The flags isCheck and isBox hold 1 when set.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * A task that a report can be linked to: its title, project (content), state, when it was last
 * followed up, and its label. isCheck marks it chosen in a picker; isBox marks a second pick of
 * a task already chosen, which the submit drops.
 */
public class MissionItem implements Serializable {
    public int id;
    public int cspId;
    public String title;
    public String content;
    public int isComplete;//任务状态
    public String createTime;
    public String lastTrackTime;//最后跟进时间
    public int noTrackDays;//未跟进天数
    public String typeStr;
    /**
     * color and backcolor are the label's text and background colors, kept as strings.
     */
    public String color;
    public String backcolor;
    public int isCheck;//1：选中
    public int isBox;//1：重复选择
}
