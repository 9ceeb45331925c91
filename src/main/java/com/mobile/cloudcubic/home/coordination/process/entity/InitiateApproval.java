/*
 * A plain holder with public fields; applist starts empty and nests instances of the same type, so
 * a group holds its forms as children.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.util.ArrayList;

/**
 * One approval form that can be started, or a group of them (applist).
 */
public class InitiateApproval {
    public int id;
    public String name;
    public String icon;
    public String fromId;//流程类型
    public String workFlowName;
    public int workFlowInfoCount;
    public int isFrontWork;//前端审批流ID
    public int signCardTomorrowTime;
    public ArrayList<InitiateApproval> applist = new ArrayList<>();
}
