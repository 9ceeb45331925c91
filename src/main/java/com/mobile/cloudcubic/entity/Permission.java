/*
 * Ten role flags as public ints, all set by the one constructor. Since every parameter is an int,
 * the argument order must match the field order exactly, or a swapped pair compiles and silently
 * gives the wrong roles.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * The user's roles from the home load: supervisor, salesman (logistics), cloud platform, client
 * (merchant), manager, inner staff, project management, general manager, ERP and applicant.
 * 1 = has the role.
 */
public class Permission implements Serializable {
    public int jianliStatus;
    public int wlStatus;
    public int cloudStatus;
    public int clientStatus;
    public int jingliStatus;
    public int nbStatus;
    public int gongchengguanli;
    public int zongjingli;
    public int isOpenERP;
    public int isapplyStatus;

    public Permission(int jianliStatus, int wlStatus, int cloudStatus, int clientStatus, int jingliStatus,
                      int nbStatus, int gongchengguanli, int zongjingli, int isOpenERP, int isapplyStatus) {
        // Each value is copied as given with no check, so a flag other than 0 or 1 is kept as it
        // is.
        this.jianliStatus = jianliStatus;
        this.wlStatus = wlStatus;
        this.cloudStatus = cloudStatus;
        this.clientStatus = clientStatus;
        this.jingliStatus = jingliStatus;
        this.nbStatus = nbStatus;
        this.gongchengguanli = gongchengguanli;
        this.zongjingli = zongjingli;
        this.isOpenERP = isOpenERP;
        this.isapplyStatus = isapplyStatus;
    }
}
