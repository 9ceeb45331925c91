/*
 * A plain holder: lat and lng, together with distance, mark the circle of allowed punch positions
 * around the named place.
 */
package com.mobile.cloudcubic.home.coordination.attendance.bean;

/**
 * A place where the attendance punch may be made: its name, address, coordinates and the
 * allowed distance (metres) around it.
 */
public class SignAddressEntity {
    public int ID;
    public String name;
    public String address;
    public int distance;//范围(米)
    public double lat;
    public double lng;
}
