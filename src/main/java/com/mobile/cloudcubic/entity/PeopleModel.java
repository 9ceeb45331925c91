/*
 * A Serializable bean of seven private strings reached only through getters and setters. Nothing
 * is converted or checked, so type stays a string and every field is null until set.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * One friend of the friend sync: id, type, real name, avatar, login name (mobile), nickname and
 * second login name.
 */
public class PeopleModel implements Serializable {
    private String userId;
    private String type;
    private String realname;
    private String avatars;
    private String username;
    private String nickName;
    private String secusername;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String gettype() { return type; }
    public void settype(String type) { this.type = type; }
    public String getrealname() { return realname; }
    public void setrealname(String realname) { this.realname = realname; }
    public String getavatars() { return avatars; }
    public void setavatars(String avatars) { this.avatars = avatars; }
    public String getusername() { return username; }
    public void setusername(String username) { this.username = username; }
    /**
     * Only userId and nickName have camel-case accessors; the other five keep the field name in
     * lowercase after get or set (gettype, getrealname).
     */
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getsecusername() { return secusername; }
    public void setsecusername(String secusername) { this.secusername = secusername; }
}
