/*
 * Plain holder for one company's display name and its companycode, with no logic.
 */
package com.mobile.cloudcubic.home.customer.news.entity;

/**
 * One company of the company picker.
 */
public class Company {
    public String name;
    public String companycode;
}
