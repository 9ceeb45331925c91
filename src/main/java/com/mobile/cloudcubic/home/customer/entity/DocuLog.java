/*
 * Plain holder for one log entry; the reply fields mirror the entry's memo, next date and images.
 * The image arrays stay null until they are set.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * One tracking log entry with its reply.
 */
public class DocuLog {
    public int trackingLogId;
    public String userName;
    public String avatars;//头像
    public String memo;
    public String time;
    public String nextTrackingDate;//下次跟踪日期
    public String createTime;
    public String[] imageRows;
    public String replyMemo;
    public String replyNextTrackingDate;
    public String[] replyImageRows;
}
