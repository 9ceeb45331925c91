/*
 * A plain Serializable holder of one project's list fields and map position, with no logic.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.entity;

import java.io.Serializable;

/**
 * A project picked for an acceptance or inspection dispatch: what the project lists show,
 * and its place on the map (handed to ApplyAcceptanceMapActivity as a Serializable list).
 */
public class AdditionalPatrolProject implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form readable across rebuilds of the class, as
     * long as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public String projectName;
    public String projectAddress;
    public String customerName;
    public String programManager;
    /** number of inspections already made */
    public String checkcount;
    /** days since the last inspection, as the back end words it */
    public String lastdayStr;
    /**
     * lat and lon are in degrees. They stay 0.0 when never set.
     */
    public double lat;
    public double lon;
    /** 1 when the project is the chosen one on the map */
    public int isChose;
}
