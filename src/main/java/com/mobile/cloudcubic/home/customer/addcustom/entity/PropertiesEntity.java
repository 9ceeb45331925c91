/*
 * Plain public fields filled and read directly by callers, with no checks; unset numbers stay at
 * Java's defaults, so latitude and longitude read 0.0 and hasChild reads 0 until set.
 */
package com.mobile.cloudcubic.home.customer.addcustom.entity;

/**
 * One entry of a pick list (a property, project, base, region or category): its name,
 * address, location and whether it has children.
 */
public class PropertiesEntity {
    public int id;
    public int projectId;
    public int supplierlocalid;
    public String propterName;//名称
    public String propterAddress;//地址
    public String province;
    public String city;
    public String county;
    public double latitude;
    public double longitude;
    public int hasChild;//是否有下级
}
