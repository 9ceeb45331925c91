/*
 * A Serializable bean whose eight private strings are reached only through get and set methods
 * named after each field in lowercase (getgroupid, setname and so on). Nothing is converted or
 * checked, so counts such as max_number and number stay strings, and every field is null until its
 * setter runs.
 */
package com.mobile.cloudcubic.entity;

import java.io.Serializable;

/**
 * One chat group of the signed-in user, as the group sync returns it.
 */
public class GroupModel implements Serializable {
    private String groupid;
    private String creat_datetime;
    private String create_user_id;
    private String introduce;
    private String max_number;
    private String name;
    private String portrait;
    private String number;

    /**
     * Accessor names follow the field spelling, not camel case; renaming a field or one of its
     * accessors breaks that pairing for any code that matches them by name.
     */
    public String getgroupid() { return groupid; }
    public void setgroupid(String groupid) { this.groupid = groupid; }
    public String getcreat_datetime() { return creat_datetime; }
    public void setcreat_datetime(String creat_datetime) { this.creat_datetime = creat_datetime; }
    public String getcreate_user_id() { return create_user_id; }
    public void setcreate_user_id(String create_user_id) { this.create_user_id = create_user_id; }
    public String getintroduce() { return introduce; }
    public void setintroduce(String introduce) { this.introduce = introduce; }
    public String getmax_number() { return max_number; }
    public void setmax_number(String max_number) { this.max_number = max_number; }
    public String getname() { return name; }
    public void setname(String name) { this.name = name; }
    public String getportrait() { return portrait; }
    public void setportrait(String portrait) { this.portrait = portrait; }
    public String getnumber() { return number; }
    public void setnumber(String number) { this.number = number; }
}
