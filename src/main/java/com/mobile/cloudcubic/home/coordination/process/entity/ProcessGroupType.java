/*
 * Groups a run of form fields under a name and ids. It lets a caller compute fresh view ids for a
 * repeated row by scanning every existing row of the group at the same field position.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of dynamic form fields (mProcess).
 */
public class ProcessGroupType {
    public int id;
    public int controlId;
    public String groupName;
    public int sizeCount;
    public ArrayList<Process> mProcess = new ArrayList<>();

    /**
     * One above the highest id that field has in any of the rows: its labelId with label, else its
     * controlId. A row added to the group takes these, so they stay unique after a row in the
     * middle was deleted. The first row must hold the field.
     */
    public static int nextId(List<ProcessGroupType> rows, int field, boolean label) {
        // If labelIds 10 and 12 are left after a delete, the result is 13. If no row holds the
        // field, max stays MIN_VALUE and the result is MIN_VALUE + 1.
        int max = Integer.MIN_VALUE;
        for (ProcessGroupType row : rows) {
            // Rows shorter than field are skipped rather than indexed.
            if (field < row.mProcess.size()) {
                Process process = row.mProcess.get(field);
                max = Math.max(max, label ? process.labelId : process.controlId);
            }
        }
        return max + 1;
    }
}
