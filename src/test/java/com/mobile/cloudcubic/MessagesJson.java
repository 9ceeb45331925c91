/*
 * Collects the text of every visible TextView under a view, depth first in child order, so a test
 * can compare everything a screen shows as one list.
 */
package com.mobile.cloudcubic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helpers of the messages part (test data: TestData.read("messages", NAME)) and what its screens show. */
public final class MessagesJson {

    private MessagesJson() {
    }

    /** Every text shown (visible) below view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view cuts off its whole subtree, so text inside an invisible container
        // is never collected even when the child itself is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is treated as a leaf. Subclasses such as EditText and Button are read by
        // their text and are never descended into.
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
