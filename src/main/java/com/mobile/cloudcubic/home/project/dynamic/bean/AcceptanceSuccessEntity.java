/*
 * A plain public-field holder. It is Serializable, so it can go into an Intent or Bundle extra,
 * and every field stays null or zero until it is filled.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;

/**
 * One acceptance (or acceptance item) with its state label and colours.
 */
public class AcceptanceSuccessEntity implements Serializable {
    public int id;
    public int templateTypeId;
    public String name;
    public String count;//验收次数
    public String remark;
    public String lable;//状态文字
    public String textColor;
    public String backColor;
}
