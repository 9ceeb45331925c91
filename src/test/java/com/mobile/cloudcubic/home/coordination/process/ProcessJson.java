/*
 * Holds the mixed-case workflow handler path shared by the process screen tests; it is never
 * instantiated.
 */
package com.mobile.cloudcubic.home.coordination.process;

/** Test helpers of the process part (test data: TestData.read("process", NAME)) and what its screens show. */
public final class ProcessJson {

    public static final String WORKFLOW = "/mobileHandle/workflow/workflowhandle.ashx";

    private ProcessJson() {
    }
}
