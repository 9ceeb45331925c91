/*
 * Serializable data holder for one field option; CustomViewUtils treats checkStatus 1 as checked
 * and writes 0 or 1.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import java.io.Serializable;

/**
 * One option of a custom form field.
 */
public class CalendrCustomChildBean implements Serializable {
    public int id;
    public int checkStatus;//是否选中
    public String remark;//选项名称
    public String code;
    public String labelData;
}
