/*
 * Test helpers that read what the app's screens show. alertShown checks the message of any dialog
 * still showing, and texts walks a view tree depth-first and collects the text of every TextView.
 */
package com.mobile.cloudcubic.home.coordination;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the report, attendance and approval screens (test data: TestData.read("coord", NAME)). */
public final class CoordJson {

    private CoordJson() {
    }

    /** Whether one of the app's alert dialogs (widget.dialog.AlertDialog) shows MESSAGE now. */
    public static boolean alertShown(String message) {
        // The loop takes every dialog ever shown and skips those no longer showing, so an alert
        // that was dismissed does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog without a txt_msg view gives null here and is passed over, not treated as a
            // failure.
            TextView msg = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.txt_msg) : null;
            if (msg != null && message.equals(msg.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Every text shown inside VIEW, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Subclasses of TextView, such as buttons and edit boxes, add their text too. Views that are
     * neither a TextView nor a group are skipped.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
