/*
 * One node of a two-level filter tree; AuxiliaryExpandAdapter shows these as groups and reads
 * sipnnerList as their children, counting a null list as none.
 */
package com.mobile.cloudcubic.home.material.purchase;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of the brand and category filters of the material pickers, with its sub-choices
 * (sipnnerList, null for a leaf). state is 1 for the choice that is currently applied.
 */
public class BillSipnner implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int state;
    public List<BillSipnner> sipnnerList;
}
