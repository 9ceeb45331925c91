/*
 * Plain public fields with no logic. Unset strings stay null and ints 0, so a reader must allow
 * for either.
 */
package com.mobile.cloudcubic.mine.panorama;

/**
 * One panorama of the "my panoramas" list (MyPanoramaFragment): the node it was made for, its
 * project and the link it is shared by.
 */
public class PanoramaEntity {
    /** ModuleID */
    public int id;
    public int projectID;
    /** ProjectType */
    public int type;
    /** Sort: the module's number shown before its name */
    public int mSort;
    /** Title */
    public String nodeName;
    public String projectName;
    /** DateTime */
    public String remainingTime;
    /** DataID */
    public int iconState;
    public String ModuleName;
    /** Color of the module name, "#rrggbb" */
    public String planColor;
    /** the panorama link (sent as isVR) */
    public String imgPath;
}
