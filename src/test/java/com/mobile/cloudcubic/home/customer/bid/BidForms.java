/*
 * Holds the shared steps of the bid form tests: reading a form row's text box, waiting for a form
 * list to fill, and pressing save to get the request it sent. input and rows read RecyclerView
 * children by index, so they work only on rows that have been laid out, and rows waits for that
 * first. send clicks the button and idles until the stub server has recorded the action.
 */
package com.mobile.cloudcubic.home.customer.bid;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;

import stubserver.BackendServer;

/** The steps the bid form tests share: the form rows, their text boxes and saving. */
final class BidForms {

    /**
     * Only static helpers; no instances.
     */
    private BidForms() {
    }

    /** The text box of row POSITION, where the form reads it back. */
    static EditText input(RecyclerView rows, int position) {
        // getChildAt counts laid-out children, so POSITION is a visible row, and the row's first
        // child holds the input_edit box.
        return (EditText) ((ViewGroup) rows.getChildAt(position)).getChildAt(0).findViewById(R.id.input_edit);
    }

    /** The rows of the form list ID of a screen, once it holds COUNT. */
    static RecyclerView rows(Activity activity, int id, int count) throws Exception {
        final RecyclerView rows = (RecyclerView) activity.findViewById(id);
        // Idles until exactly COUNT rows exist; a list that stops at a different count keeps the
        // wait going.
        BackendRule.idleUntil(() -> rows.getChildCount() == count);
        return rows;
    }

    /** Presses the save button BUTTON and gives the request PATH?action=ACTION it sent. */
    static BackendServer.Received send(BackendRule backend, Activity activity, int button, String path, String action)
            throws Exception {
        activity.findViewById(button).performClick();
        // Waits for the recorded request rather than a reply, so the save is read as posted even
        // if the answer is still pending.
        BackendRule.idleUntil(() -> backend.server.lastRequest(path, action) != null);
        return backend.server.lastRequest(path, action);
    }
}
