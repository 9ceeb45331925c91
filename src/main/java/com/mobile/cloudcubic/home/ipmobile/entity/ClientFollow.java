/*
 * Plain holder with two public fields and no behaviour.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

/**
 * One option (id and name) of a filter list.
 */
public class ClientFollow {
    public int id;
    public String name;
}
