/*
 * Holder that is not Serializable, because it keeps a live EditText and so is tied to the screen
 * that owns that view. The custom rows stay as raw fastjson arrays.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;

/**
 * One section of a report template: its title, hint (remark), type, whether it is required
 * (checkNunn), the custom fields shown before and after it, and the box its text is typed in.
 */
public class ReportTemplate {
    public String id;
    public String titleStr;
    public String remark;
    public int type;
    public int checkNunn;//1：必填
    public JSONArray beforeCustomRows;
    public JSONArray afterCustomRows;
    public EditText editText;
}
