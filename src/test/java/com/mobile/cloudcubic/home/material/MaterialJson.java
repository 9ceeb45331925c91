/*
 * Holds the device-management handler path and a helper that flattens a view tree into one string
 * for assertions on what a screen shows.
 */
package com.mobile.cloudcubic.home.material;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helpers of the material part (test data: TestData.read("material", NAME)) and what its screens show. */
public final class MaterialJson {

    public static final String DEVICE = "/newmobilehandle/deviceManagement.ashx";

    private MaterialJson() {
    }

    /** Every text shown under a view, joined by "|". */
    public static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Walks depth-first in child order. A TextView, including subclasses such as Button or
     * EditText, adds its text plus "|", so two labels "a" and "b" give "a|b|". A group adds its
     * children, and any other view adds nothing.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
