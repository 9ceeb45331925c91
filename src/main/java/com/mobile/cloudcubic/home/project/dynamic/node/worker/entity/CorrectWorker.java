/*
 * A serializable holder for a titled group of CorrectWorkerItem rows, with a flag recording
 * whether the group is open.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of worker rows (a trade / budget line) to correct, expandable in the list. */
public class CorrectWorker implements Serializable {
    public int id;
    public String title;
    public boolean isExpanded;
    /**
     * Starts as an empty list, never null unless reassigned.
     */
    public ArrayList<CorrectWorkerItem> mList = new ArrayList<>();
}
