/*
 * Reads what a Robolectric screen shows. visibleTexts walks a view tree depth-first and gathers
 * the non-blank TextView texts, and describe puts the activity's class name in front of them. The
 * other methods read the latest dialog and the started Intents from Robolectric's shadows. All
 * methods are static and keep no state of their own.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the start part's tests: what a screen shows (its visible texts), the dialog on top,
 * and the screen an activity started.
 */
public final class StartScreens {

    private StartScreens() {
    }

    /** The texts of the visible TextViews (and their kin) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view cuts off its whole subtree, so texts inside an invisible container
        // are skipped even when the children themselves are VISIBLE.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Trimmed, with line breaks turned into spaces, so a two-line label "A\nB" is kept
                // as "A B" and can be compared as one line.
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the activity shows, in one line: its class and visible texts. */
    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + " " + visibleTexts(activity.getWindow().getDecorView());
    }

    /** The dialog shown last, or null. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The screen the activity asked to start last (and takes it off the queue). */
    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the Intent it returns, so a second call never gives the
        // same one; WaitForActivityTest peeks first and takes afterwards for that reason.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name an Intent starts. */
    public static String target(Intent intent) {
        // Null for a null Intent or for one with no component, such as an Intent built from an
        // action only.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
