/*
 * A plain holder with public fields and no logic. Whoever fills it decides the values.
 */
package com.mobile.cloudcubic.home.material.owner.meal.entity;

/**
 * One stage/region entry of a package filter.
 */
public class MealMarking {
    public int id;
    public int stage;
    public String region;
    public String regionname;
    public int state;//1 选中
}
