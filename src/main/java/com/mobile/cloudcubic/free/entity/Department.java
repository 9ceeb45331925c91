/*
 * A plain holder with public fields; number is the count DepartmentAdapter shows in brackets.
 */
package com.mobile.cloudcubic.free.entity;

/**
 * A department of the company structure: its id, name and number of people.
 */
public class Department {
    public int id;
    public String name;
    /** personCount */
    public int number;
}
