/*
 * Carries one region between the region screens. isChonse is 1 when the row is ticked and 0
 * otherwise, as the selection screen sets it.
 */
package com.mobile.cloudcubic.home.material.owner.entity;

import java.io.Serializable;

/**
 * One region (area) of a material template. ID is the id text the server uses for the region.
 */
public class AreaMaterial implements Serializable {
    public int id;
    public String ID;
    public String areaName;
    public int isChonse;//是否选中
    public int isSystem;
}
