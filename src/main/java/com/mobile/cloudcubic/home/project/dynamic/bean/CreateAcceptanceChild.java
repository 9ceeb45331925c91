/*
 * A plain holder that is not Serializable. Both picture lists start empty, and the int fields
 * start at zero.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One acceptance item waiting to be submitted: its standard, example pictures (templemImgs),
 * taken pictures (mImgs) and who handled it.
 */
public class CreateAcceptanceChild {
    /**
     * Boxed Integer, so unlike the other int fields it can be null when no id is set.
     */
    public Integer id;
    public String name;
    public int isBatch;
    public int isScan;
    public String tRemark;//验收标准
    public int tImageCount;
    public int imageCount;//需拍照片数量
    public int state;
    public String stateStr;
    public String avatar;
    public String realName;
    public String remark;
    public String createTime;
    public String acceptanceCount;
    public int typePe;
    public String imgUrl;
    public List<ImageBean> templemImgs = new ArrayList<>();//例图
    /**
     * SingleAllAcceptanceAdapter shows this list's size against imageCount, for example "照片 2/5".
     */
    public List<ImageBean> mImgs = new ArrayList<>();//实图
}
