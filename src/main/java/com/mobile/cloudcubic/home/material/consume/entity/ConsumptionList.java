/*
 * Holds one entry of the consumption bill list. ConsumptionListAdapter shows its text fields,
 * colours the status from fontColor and offers delete only when operateBtn is 1.
 */
package com.mobile.cloudcubic.home.material.consume.entity;

/**
 * One consumption record of the consumption list.
 */
public class ConsumptionList {
    public int id;
    public String name;
    public String numberStr;
    public int projectId;
    public String projectName;
    public String createDate;
    public int status;
    public String statusStr;
    public String fontColor;
    public int operateBtn;
}
