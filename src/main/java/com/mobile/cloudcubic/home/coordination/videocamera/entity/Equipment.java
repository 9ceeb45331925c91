/*
 * One camera record, filled field by field from the server's data. The monitoring list reads
 * isonline and isShare as 1 for yes, shows deadline as the end date, and takes lastday "0" to mean
 * the service has expired.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.entity;

/**
 * One monitoring camera: device code, state, network and where it is installed.
 */
public class Equipment {
    public int id;
    public String name;
    public String deviceCode;//设备序列号
    public String username;
    public String userpwd;
    public String companyCode;
    public int type;
    public int status;
    public int isonline;//是否在线
    public int brandInfo;//品牌
    public int projectid;
    public String projectName;
    public String imgUrl;
    public String playbackURL;//回放地址
    public int isEdit;
    public int isPay;
    public int isShare;
    public int isShowZoomBtn;
    public int videoCount;
    public String deadline;
    /**
     * Kept as text; "0" is the expired case, and an empty value leaves the days out.
     */
    public String lastday;
    public String op;
    public String networktype1;
    public String networktype1icon;
    public String networklevel1;
    public String networktype2;
    public String networktype2icon;
    public String networklevel2;
}
