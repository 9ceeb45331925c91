/*
 * Plain label record; SignAdapter rewrites isCheck on each bind from its selected-id list.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.bean;

/**
 * One label (sign) or bill type of a pick list.
 */
public class SignInfo {
    public String id;
    public String name;
    public String signName;
    public int isAllUsable;
    public boolean isCheck;//是否选中
}
