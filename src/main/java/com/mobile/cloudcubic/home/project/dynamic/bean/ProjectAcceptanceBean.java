/*
 * A plain public-field holder shared by acceptance, rectification and score rows. Each screen
 * reads only the fields it needs, and the rest stay null or zero.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One acceptance, rectification or score row of a project.
 */
public class ProjectAcceptanceBean {
    public int id;
    public String name;
    public String title;//模板名称
    public int type;
    public String typeStr;
    public int templateTypeId;
    public int state;
    public String stateStr;
    public int newstate;
    public String newstateStr;
    public String markDate;
    public int yhCount;
    public int newyhCount;
    public String newYhCountStr;
    public int isApply;//是否已申报
    public int applyInfo;
    public int isShowesign;
    public int esignStatus;
    public String esignStatusStr;
    public String scoreStr;
    public String constructionScoreStr;
    public String serviceScoreStr;
    /**
     * Starts as an empty list, so the labels can be looped over before any are added.
     */
    public List<FlowLayoutEntity> lables = new ArrayList<>();
}
