/*
 * An immutable record of a quotation, built once from the server reply and read by
 * QuoteBookAdapter. It is Serializable so that it can be passed in intents together with its
 * Attach lists.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import java.io.Serializable;
import java.util.List;

/**
 * One quotation of a project: its name, how many items it has, its status (statusStr is the text
 * shown for it), when it was made, and its picture and PDF attachments.
 */
public class QuoteBook implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Only the number of items is kept; the items themselves are not held here.
     */
    private int count;
    /**
     * The server's status number is kept as is; screens show statusStr for it.
     */
    private int status;
    private String statusStr;
    private String createTime;
    /**
     * Either list may be null; the adapter skips a null list.
     */
    private List<Attach> setatt;
    private List<Attach> setpdf;

    public QuoteBook(int id, String name, int count, int status, String statusStr, String createTime,
                     List<Attach> setatt, List<Attach> setpdf) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.status = status;
        this.statusStr = statusStr;
        this.createTime = createTime;
        this.setatt = setatt;
        this.setpdf = setpdf;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    /** Picture attachments. */
    public List<Attach> getSetatt() {
        return setatt;
    }

    /** PDF attachments. */
    public List<Attach> getSetpdf() {
        return setpdf;
    }
}
