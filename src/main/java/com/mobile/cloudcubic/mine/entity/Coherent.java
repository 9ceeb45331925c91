/*
 * Public fields with no logic; CoherentAdapter reads them directly to bind each row's text, logo,
 * stars and phone.
 */
package com.mobile.cloudcubic.mine.entity;

/**
 * 合作单位: one cooperating company of the list CoherentUnitsActivity shows.
 */
public class Coherent {
    /**
     * Passed as "id" to CompanyScoreActivity when the row is tapped.
     */
    public int id;
    /** 好评率 (percent) */
    public int goodgrade;
    /** 综合评级 */
    public int avgscore;
    /** the star images of the rating, one path a star */
    public String[] startImgPath;
    /** 评论人数 */
    public int commentrecore;
    /**
     * Shown as the row's title.
     */
    public String companyName;
    /** 客服电话 */
    public String complaintmobile;
    /** 固定电话 */
    public String tel;
    /** 公司左侧图标 */
    public String CompanyImgUrl;
}
