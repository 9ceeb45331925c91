/*
 * Plain holder with public fields and no methods or checks; callers set and read the counts
 * directly.
 */
package com.mobile.cloudcubic.home.ipmobile.entity;

/**
 * A group of potential customers: its name, how many customers it holds and how many have been
 * called already.
 */
public class PotentialClientGroup {
    public int id;
    public String name;
    public int totalPersonCount;
    public int alreadyCount;
}
