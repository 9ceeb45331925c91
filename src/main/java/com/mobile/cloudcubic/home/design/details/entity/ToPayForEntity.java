/*
 * A plain holder whose amounts are strings as given; every string defaults to empty, so a missing
 * value shows as blank.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * One receivable of a design project: its name, the amount due, the amount received, and a
 * status with its text and colours (hex without "#").
 */
public class ToPayForEntity {
    public int id;
    public String name = "";
    public String receivable = "";//应收款
    public String netReceipts = "";//已收款
    public int status;//1 已收
    public String statusStr = "";
    public String fontColor = "";
    public String backColor = "";
}
