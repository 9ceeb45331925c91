/*
 * Shared helpers for Robolectric screen tests. They provide a JUnit rule that opens activities and
 * tears them down after each test, and static lookups that gather visible text from a view tree.
 * Other helpers find and operate the app's alert dialog, recognised by its txt_msg view, or tap a
 * labelled item in the latest dialog. The dialog helpers read ShadowDialog's record of shown
 * dialogs, newest last.
 */
package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers of the purchase, owner-selection, picking, labour, equipment, bid, customer and
 * design-details screens (test data: TestData.read("mat", NAME)) and what those screens show.
 */
public final class MatJson {

    private MatJson() {
    }

    /**
     * Opens screens and destroys them after the test, so none stays registered on the event bus
     * (a process-wide singleton) to answer the next test's events.
     */
    public static final class Screens extends ExternalResource {
        /**
         * Every controller opened in the current test, in opening order; after() walks this list
         * to tear them all down.
         */
        private final List<ActivityController<?>> opened = new ArrayList<>();

        public <T extends Activity> T open(Class<T> screen, android.content.Intent intent) {
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
            opened.add(controller);
            // setup() runs create, start, postCreate, resume and visible, so the returned screen
            // is fully shown and has made its first requests.
            return controller.setup().get();
        }

        @Override
        protected void after() {
            for (ActivityController<?> c : opened) {
                try {
                    // Drives each screen down to destroy so its onDestroy can drop its
                    // registrations; a controller whose screen already finished may throw, and
                    // that is ignored so the remaining screens still close.
                    c.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // a screen that already finished itself
                }
            }
            opened.clear();
        }
    }

    public static int groups(ExpandableListView list) {
        // Returns 0 while no adapter is set, for example before the data has loaded.
        return list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount();
    }

    /** Every text shown under a view, joined by "|". */
    public static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree, so only visible text
        // is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView, including buttons that extend it, ends the descent; each text is
            // followed by "|", so the texts "A" then "B" give "A|B|".
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The app's alert dialog (widget.dialog.AlertDialog) shown last and still showing, or null. */
    public static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog backwards and takes the first that is still showing and
        // contains txt_msg, passing over dismissed dialogs and other kinds.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(R.id.txt_msg) != null) {
                return d;
            }
        }
        return null;
    }

    /** The message of the app's alert dialog shown last and still showing, or null. */
    public static String lastAlert() {
        Dialog dialog = alert();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Presses the positive button of the app's alert dialog shown last. */
    public static void confirm() {
        // Throws a NullPointerException when no app alert is showing.
        alert().findViewById(R.id.btn_pos).performClick();
    }

    /** Taps the text LABEL in the dialog shown last (an action sheet item, a list entry). */
    public static void tap(String label) {
        // Searches only the latest dialog's window; when the label is missing, an AssertionError
        // names it.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no \"" + label + "\" in the dialog");
        }
        found.performClick();
    }

    /** The view under ROOT showing the text LABEL, or null. */
    public static View find(View root, String label) {
        // Matches the exact full text only, and the first match in depth-first order wins.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
