/*
 * Holds the customer handler paths that the tests register answers on and match requests against;
 * the class has no state and cannot be instantiated.
 */
package com.mobile.cloudcubic.home.customer;

/** Test helpers of the customer part (test data: TestData.read("customer", NAME)) and what its screens show. */
public final class CustomerJson {

    public static final String DETAIL = "/mobileHandle/client/myclientdetail.ashx";
    public static final String ADD = "/mobileHandle/client/myclientadd.ashx";
    public static final String TREASURE = "/mobileHandle/client/myclienttreasure.ashx";

    private CustomerJson() {
    }
}
