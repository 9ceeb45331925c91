/*
 * Holds an icon resource id and a name, set in the constructor and read as public fields.
 */
package com.mobile.cloudcubic.home.sms.bean;

/**
 * One entry of a service grid: its icon resource and its name.
 */
public class HomeItem {
    public int icon;
    public String name;

    public HomeItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
