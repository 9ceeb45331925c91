package com.mobile.cloudcubic.home.coordination.workreport.bean;

import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;

import java.util.ArrayList;

/**
 * What the address book picker hands back: the chosen companies, departments and people, and
 * which list (type) they are for.
 */
public class SelectListInfo {
    public int type;
    public int selectType;
    public ArrayList<DepartmentInfo> selectCompanyList = new ArrayList<>();
    public ArrayList<DepartmentInfo> selectDepartmentList = new ArrayList<>();
    public ArrayList<PersonnelInfo> selectPersonnelList = new ArrayList<>();
}
