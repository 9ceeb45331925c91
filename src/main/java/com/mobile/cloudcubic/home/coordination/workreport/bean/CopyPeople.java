/*
 * Serializable data holder, so a selection can travel in an Intent; the person picker posts one
 * back over the event bus, and CustomViewUtils reads its stringId and name.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * One chosen person or department (isCompany) of a copy-to/visible/approver list.
 */
public class CopyPeople implements Serializable {
    public int id;
    /**
     * This, not id, is what a SelectPeople callback receives.
     */
    public String stringId;//提交用ID
    public String name;
    public String headUrl;
    public boolean isCompany;//是否是部门
    public int companyId;
    public String companyName;
    public int departmentId;
    public int isdefault;
    public int isChoise;
    public int choisetype;
    public int choiseCount;
}
