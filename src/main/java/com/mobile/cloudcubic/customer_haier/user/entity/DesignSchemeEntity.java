/*
 * A data holder for one design scheme. mList holds the List<Sketch> that the gallery row adapter
 * displays.
 */
package com.mobile.cloudcubic.customer_haier.user.entity;

import com.mobile.cloudcubic.home.project.design.Sketch;

import java.util.List;

/**
 * A design scheme of a project (DesignSchemeDetailsActivity): its name, its number of views and
 * its pictures.
 */
public class DesignSchemeEntity {
    public int id;
    public String name;
    /** itemClick: how many times it was viewed */
    public int count;
    public List<Sketch> mList;
}
