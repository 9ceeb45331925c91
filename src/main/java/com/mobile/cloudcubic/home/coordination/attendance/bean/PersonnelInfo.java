/*
 * A plain holder. selectStatus is a boolean that defaults to false, so a new person starts
 * unselected.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * One person of the address book picker.
 */
public class PersonnelInfo {
    public int id;
    public String userName;
    public String headUrl;//头像
    public int companyId;
    public String companyName;
    public int departmentId;
    public int isdefault;
    public boolean selectStatus;//是否选中
}
