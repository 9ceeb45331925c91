/*
 * Plain public-field holder with no behaviour; status is an int while the three statusStr fields
 * beside it are strings, and every field stays 0 or null until assigned.
 */
package com.mobile.cloudcubic.home.material.equipment.entity;

import java.io.Serializable;

/**
 * One device of the equipment list, or one record (collection/return, maintenance, processing)
 * of a device. Serializable because the list is broadcast as an extra.
 */
public class AllEquipment implements Serializable {
    public int id;
    public int type;
    public String name;
    public String number;
    public String categoryName;
    public String brandName;
    public String barCode;
    public int status;
    public String statusStr;
    public String statusStrcolor;
    public String statusStrbgcolor;
    public String storehouseName;
    public String projectName;
}
