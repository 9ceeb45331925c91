/*
 * Plain holder for one project row; isCurrentProject flags which project of the customer is
 * current.
 */
package com.mobile.cloudcubic.home.customer.entity;

/**
 * One project of a customer.
 */
public class ProjectListEntity {
    public int id;
    public String name;
    public String address;
    public int type;
    public int isCurrentProject;//是否当前项目
}
