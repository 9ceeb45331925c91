/*
 * Plain holder for one month's group; memos starts empty and is never null at construction.
 */
package com.mobile.cloudcubic.home.customer.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking logs of one month.
 */
public class NewLog {
    public String year;
    public String month;
    public List<DocuLog> memos = new ArrayList<>();
}
