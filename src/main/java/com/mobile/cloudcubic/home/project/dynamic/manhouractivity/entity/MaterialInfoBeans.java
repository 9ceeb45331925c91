/*
 * Holds one material entry, read field by field by MachineMaterialAdapter. The prices are text and
 * are shown exactly as given.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.io.Serializable;

public class MaterialInfoBeans implements Serializable {
    public String classIfy;
    public int id;
    public String name;
    public String number;
    public String price;
    public String referencePrice;
    public String size;
    public String unit;
}
