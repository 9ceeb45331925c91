/*
 * Plain id and name pair for one option of a picker.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

/**
 * One source option.
 */
public class Source {
    public int id;
    public String name;
}
