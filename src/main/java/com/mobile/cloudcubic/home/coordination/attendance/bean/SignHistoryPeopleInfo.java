/*
 * A plain holder pairing a person with the coordinates placed on the map; isException, isClick and
 * isChose are int flags that start at 0.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * One person's sign-in shown on the sign history map.
 */
public class SignHistoryPeopleInfo {
    public int id;
    public String Name;
    public String UserName;
    public String Img;//头像
    public double Latitude;
    public double Longitude;
    public int isException;//是否异常
    public int isClick;
    public int isChose;
}
