/*
 * Groups one day's sign records.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** One day of sign records (timeInterval is the sign date). */
public class SignManhourList implements Serializable {
    public String timeInterval;
    /**
     * Starts empty, so a day without records still gives a usable list.
     */
    public ArrayList<SignManhourListEntity> signchildList = new ArrayList<>();
}
