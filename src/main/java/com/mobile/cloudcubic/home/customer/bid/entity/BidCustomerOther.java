/*
 * Serializable holder used at two levels: a stage group, and the bid projects listed in that
 * group's mList.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of a bid customer's other information (a bid stage) with the bid projects under it.
 * A group keeps its id in ID; a project keeps its own id in id and its group's id in ID.
 */
public class BidCustomerOther implements Serializable {
    public String ID;//分组ID
    public int id;//标书ID
    public String name;//名称
    /**
     * Starts empty, so a group with no projects has an empty list instead of null.
     */
    public List<BidCustomerOther> mList = new ArrayList<>();//分组下的标书
}
