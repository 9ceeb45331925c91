/*
 * A plain holder. chilCount starts at zero, and the tree row shows it only when it is above zero.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

/**
 * One member of a project's framework (organisation tree): name, avatar, role and how many
 * members sit under them.
 */
public class PersonBean {
    public String realName;
    public String avatar;
    public String shenfen;//身份
    /**
     * A value of 3 shows as "(3)" in SimpleTreeListViewAdapter, and zero shows nothing.
     */
    public int chilCount;//下级人数
}
