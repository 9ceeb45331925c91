/*
 * A plain holder whose string fields have no defaults, so unset ones are null.
 */
package com.mobile.cloudcubic.home.design.details.entity;

/**
 * One opinion record: who gave it, when, and what it says.
 */
public class MeasureOpinion {
    public String name;
    public String headImg;
    public String time;
    public String opinion;
}
