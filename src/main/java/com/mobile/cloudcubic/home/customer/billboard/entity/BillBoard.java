/*
 * Plain holder for one ranking row; it has no logic and, unlike the bid entities, is not
 * Serializable.
 */
package com.mobile.cloudcubic.home.customer.billboard.entity;

/**
 * One row of a ranking board (the field sign-in day and month statistics): the person (id, user
 * name, shown name, head picture, post), the figure shown (countStr), how far the bar is filled
 * (progressCount, 0-100) and whether the row is an exception.
 */
public class BillBoard {
    public int id;
    public String UserName;
    public String name;
    public String img;
    public String positionStr;
    public String countStr;
    public int progressCount;
    public int isException;
}
