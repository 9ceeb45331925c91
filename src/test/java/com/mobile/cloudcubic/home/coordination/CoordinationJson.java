/*
 * The server handler paths that the coordination screen tests register answers under and look
 * requests up by.
 */
package com.mobile.cloudcubic.home.coordination;

/** Test helpers of the coordination part (test data: TestData.read("coordination", NAME)) and what its screens show. */
public final class CoordinationJson {

    /** The report and task handler. */
    public static final String REPORT = "/newmobilehandle/newcalenderprogramme.ashx";
    /**
     * A separate handler path from REPORT, for the screens whose requests go to this path.
     */
    public static final String REPORT_V1 = "/newmobilehandle/calenderprogrammev1.ashx";
    /** The field sign-in handler. */
    public static final String FIELD = "/mobileHandle/myproject/Fieldcheckin.ashx";
    /** The attendance handler. */
    public static final String SIGN = "/mobileHandle/myproject/mysinginnew.ashx";
    /** The monitor camera handler. */
    public static final String CAMERA = "/mobileHandle/camera/mokancamera.ashx";

    private CoordinationJson() {
    }
}
