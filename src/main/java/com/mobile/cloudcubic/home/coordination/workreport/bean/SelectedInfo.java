package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;

/**
 * The event a department or person row posts when it is ticked (isAdd) or unticked: type 0 a
 * department, 1 a person.
 */
public class SelectedInfo {
    public int type;
    public boolean isAdd;
    public DepartmentInfo departmentInfo;
    public PersonnelInfo personnelInfo;
}
