/*
 * Holds the chosen-material handler path that OwnerPositionsTest imports as URL; the private
 * constructor prevents instances.
 */
package com.mobile.cloudcubic.home.material.owner;

/** Test helpers of the owner part (test data: TestData.read("owner", NAME)) and what its screens show. */
final class OwnerJson {

    static final String URL = "/mobileHandle/materialcategory/clientchosematerial.ashx";

    private OwnerJson() {
    }
}
