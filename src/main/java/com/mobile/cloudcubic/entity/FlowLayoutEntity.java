/*
 * Serializable, so labels can be put in an Intent or Bundle extra; it has no logic, and each field
 * stays null until set.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * One label of a flow layout: its text and colours as the server sends them.
 */
public class FlowLayoutEntity implements Serializable {
    public String lable;//标签文字
    public String backColor;//背景色
    public String textColor;//文字颜色
}
