/*
 * Plain serializable tab record with public fields and no behaviour, so a whole tab list can be
 * put into an intent.
 */
package com.mobile.cloudcubic.home.entity;

/**
 * One tab of a title bar that switches lists or screens.
 */
public class AllTitleBar implements java.io.Serializable {
    public int id;
    public String name;
    public int type;
    public int isCheck;//是否选中
    public String keyName;
    public String keyUrl;
    public String fee;
    public String ysPrice;
    public String realPrice;
    public String ysRemain;
}
