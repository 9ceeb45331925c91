/*
 * Serializable value holder for a conversation row, with plain getters and setters that check
 * nothing.
 */
package com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity;

import java.io.Serializable;

/**
 * One conversation of the chat list: the partner (userMobile, userName, portraitUrl), its
 * latest message, and whether it is pinned to the top (isRoofP 1, since roofPTime).
 */
public class ContactsMessageList implements Serializable {
    /**
     * Holds a Message, so serializing this object also serializes that Message and its body;
     * Message and MsgBody both implement Serializable.
     */
    private Message msg;
    /**
     * isRoofP is an int flag and reads 0 on a new object.
     */
    private int isRoofP;
    /**
     * Reads 0 until it is set.
     */
    private long roofPTime;
    private String portraitUrl;
    private String userMobile;
    /**
     * userMobile and userName stay null until set, and no setter checks its input.
     */
    private String userName;

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public int getIsRoofP() {
        return isRoofP;
    }

    public void setIsRoofP(int isRoofP) {
        this.isRoofP = isRoofP;
    }

    public long getRoofPTime() {
        return roofPTime;
    }

    public void setRoofPTime(long roofPTime) {
        this.roofPTime = roofPTime;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
