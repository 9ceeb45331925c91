/*
 * Plain holder for one id and value pair of that picker.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * One choice of the discussion picker.
 */
public class DiscussBean {
    public int id;
    public String value;
}
