/*
 * Serializable data holder for one form field, so it can travel in an Intent or Bundle. Both lists
 * start empty, never null, so a field without options or chosen people has zero entries.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One custom field of a report or task form: its type (text, number, pull-down, choices,
 * person...), title, default content, whether it is required (checkNull), its options and
 * what has been chosen.
 */
public class CalendrCustomBean implements Serializable {
    public int id;
    public int type;//字段类型
    public String title;
    public String defaultContent;
    public String remark;
    public int checkNull;//1：必填
    public int customLabelDataID;
    public int customLableItemInfo;
    public boolean hasChilds;//是否有选项
    public int singleButtonId;//单选选中的选项id
    /**
     * The options in display order; CustomViewUtils indexes them by position and writes their
     * checkStatus.
     */
    public ArrayList<CalendrCustomChildBean> childList = new ArrayList<>();
    public ArrayList<CopyPeople> selectPeopleList = new ArrayList<>();//选择的人员
}
