/*
 * A plain holder: id and name identify the item, and quantity holds its count.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * A named count, such as a department and how many sign-ins it has.
 */
public class CurrencyEntity {
    public int id;
    public String name;
    public int quantity;//数量
}
