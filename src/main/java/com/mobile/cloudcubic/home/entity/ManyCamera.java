/*
 * Plain serializable holder; pic starts as an empty list, so callers can add paths without a null
 * check.
 */
package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of pictures taken in a row: its title and picture paths.
 */
public class ManyCamera implements Serializable {
    public int id;
    public String title;
    public ArrayList<String> pic = new ArrayList<>();
}
