/*
 * Holds public fields for one record; pics starts empty, and attachCount is a separate count that
 * is not derived from the size of pics.
 */
package com.mobile.cloudcubic.home.project.dynamic.entity;

import com.mobile.cloudcubic.photo.entity.PicsItems;

import java.util.ArrayList;

/**
 * One owner selection record with its pictures.
 */
public class OwnerSelectionEntity {
    public int id;
    public String name;
    public String createTime;
    public String createUserName;
    public String statusStr;
    public String color;
    public int isOperate;
    public int attachCount;
    public ArrayList<PicsItems> pics = new ArrayList<>();
}
