/*
 * Plain data for one progress step, bound by DetailsProcessAdapter.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.bean;

/**
 * One step of a complaint's progress (ServiceComplaintDetailActivity): its name, icon and colour.
 */
public class DetailsProcess {
    /** the step's text colour, "#rrggbb" (may be empty) */
    public String colorFont;
    /** the step's icon (done, in hand or not started) */
    public int iconId;
    /** iconState as sent: 1 done, 2 in hand, other not started */
    public int status;
    /**
     * The step name shown under its icon.
     */
    public String nametx;
}
