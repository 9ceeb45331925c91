/*
 * Plain holder for one row of the assignment list. proportion is kept as typed text, so nothing
 * here checks that it is a number or that the shares add up to 100.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * One assigned helper of a batch auxiliary assignment: the person (userid, name), the project
 * post (postid, postStr), the share in percent (proportion, as typed) and a remark. The first row
 * of the list is a header whose texts are the column titles and whose userid is 0.
 */
public class Distribution {
    public int userid;
    public int postid;
    public String name;
    public String postStr;
    /**
     * Kept as the typed text, not as a number.
     */
    public String proportion;
    public String remark;
}
