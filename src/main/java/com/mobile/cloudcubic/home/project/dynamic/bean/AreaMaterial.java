/*
 * A serializable holder of one area name, null until set.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.io.Serializable;

public class AreaMaterial implements Serializable {
    public String areaName;
}
