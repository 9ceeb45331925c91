/*
 * Helpers for Robolectric tests of the project screens that read what a screen shows, or act on
 * it, without a real display. itemText builds and binds one recycler row on demand, alertShown
 * scans the dialogs Robolectric recorded as shown, and tapText walks a view tree depth first to
 * click a label. None of them keep state between calls, so they can be used in any order.
 */
package com.mobile.cloudcubic.home.project;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers of the project part (test data: TestData.read("project", NAME)) and what its screens show. */
public final class ProjectJson {

    private ProjectJson() {
    }

    /** The text of view ID in item POSITION of a recycler view, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    public static String itemText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created for the position's view type instead of reading an attached
        // child, so the row need not be laid out or on screen; binding it runs the adapter's own
        // binding code.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Throws ClassCastException if the view with that ID is not a TextView, and
        // NullPointerException if the row has no such view.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Whether one of the app's alert dialogs shown so far said MSG. */
    public static boolean alertShown(String msg) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a view of that ID give null and are skipped, so only dialogs using
            // that layout count; the text must match exactly, without trimming.
            TextView text = (TextView) dialog.findViewById(R.id.txt_msg);
            if (text != null && msg.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Clicks the first visible TextView under root whose text is LABEL (or its nearest clickable parent); false when there is none. */
    public static boolean tapText(android.view.View root, String label) {
        // A view that is not VISIBLE ends the search for its whole subtree, so a label inside a
        // hidden container is never clicked.
        if (root == null || root.getVisibility() != android.view.View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString().trim())) {
            // Climbs from the matched text through its parents to the first view with a click
            // listener, so a label inside a clickable row still works; if no ancestor has one, the
            // search ends with false instead of trying later matches.
            for (android.view.View v = root; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
            return false;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Children are tried in order, and the first successful click ends the search.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapText(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
