/*
 * Holds the backend handler paths that the purchase tests use both to register canned answers and
 * to look up the requests the screens sent.
 */
package com.mobile.cloudcubic.home.material.purchase;

/** Test helpers of the purchase part (test data: TestData.read("purchase", NAME)) and what its screens show. */
public final class PurchaseJson {

    public static final String ORDER = "/newmobilehandle/newRequestOrder.ashx";
    public static final String GOODS = "/mobileHandle/materialapply/goodsdictionary.ashx";
    public static final String GOODS_ORDER = "/newmobilehandle/newGoodsOrder.ashx";

    private PurchaseJson() {
    }
}
