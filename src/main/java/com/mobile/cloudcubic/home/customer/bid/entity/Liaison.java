/*
 * Serializable holder for one contact person; it has no logic.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.io.Serializable;

/**
 * An outreach contact (外联人) of a bid customer or bid project. The first one in a list is the
 * main contact: first is 1 for that one.
 */
public class Liaison implements Serializable {
    public String id;//人员ID
    public String name;//姓名
    public String mobile;//手机号
    public int first;//1:主外联人
}
