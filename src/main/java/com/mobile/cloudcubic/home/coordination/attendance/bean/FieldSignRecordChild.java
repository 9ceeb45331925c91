/*
 * A plain holder with public fields. The sign-in half uses the top-level fields and the Signin
 * coordinates. The sign-out half is a second record of the same type nested in entity, whose
 * Signout coordinates complete the visit. The int flags and doubles read 0 until they are filled.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.util.List;

/**
 * One field sign-in (a visit): who signed in, when and where, from which phone, at which
 * customer or project, its remark, labels and pictures, how far it was from the place and how
 * long the visit lasted. entity holds the sign-out half of the same visit (its time, state,
 * next follow-up date, remark, phone, address, coordinates and pictures).
 */
public class FieldSignRecordChild {
    public int id;//签到id
    public String signDate;
    public String img;//头像
    public int isSignOut;//1：可签退
    public int isSignOutGone;//1：展开签退信息
    public String userName;
    public String signTime;
    public int ClientID;
    public int projectType;
    public String clientName;
    public String signState;
    public String iphoneType;//来自的手机
    public String address;
    public String remark;
    public String deviation;//偏离原签到地址
    public String visitStr;//拜访时长
    public String trackingTime;//下次跟单日期
    /**
     * The coordinates are doubles, so a record that was never filled reads 0,0.
     */
    public double SigninLatitude;
    public double SigninLongitude;
    public double SignoutLatitude;
    public double SignoutLongitude;
    public List<FlowLayoutEntity> lables;
    public List<FileProjectDynamic> imageRows;
    /**
     * Nothing here sets it, so it stays null unless the code filling the record assigns one.
     */
    public FieldSignRecordChild entity;//签退信息
}
