/*
 * Holds the tender-client handler path shared by the bid screen tests.
 */
package com.mobile.cloudcubic.home.customer.bid;

/** Test helpers of the bid part (test data: TestData.read("bid", NAME)) and what its screens show. */
public final class BidJson {

    public static final String CLIENT = "/mobilehandle/tender/tenderClient.ashx";

    private BidJson() {
    }
}
