/*
 * Plain data holder for a department in a picker: ids, flags, and selected and total head counts.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

public class DepartmentInfo {
    public int companyId;
    public int id;
    public int isdefault;
    public int isChonse;
    //部门已选取人数
    public int chonseCount;
    //部门总人数
    public int personCount;
    public int isShowCount;
    public String name;
    public boolean selectStatus;
}
