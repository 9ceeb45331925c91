/*
 * Plain public-field holder; colorR, colorG and colorB are passed straight to Color.rgb for the
 * badge, so each belongs in 0–255.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * A person of a department (OrganizationalStructureActivity): name, avatar, mobile, department,
 * role, and the colour of the name badge shown when there is no avatar.
 */
public class DepartmentMember {
    public int id;
    public String name;
    /** avatar path, may be empty */
    public String img;
    public String mobile;
    /** the department's name */
    public String company;
    /** the role's name */
    public String positionStr;
    public int colorR;
    public int colorG;
    public int colorB;
}
