/*
 * Holds one helper that converts dp to pixels for sizes set in code.
 */
package com.mobile.cloudcubic.home;

import android.content.Context;

/**
 * Unit conversion for sizes set from code.
 */
public class DataTools {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 1.5 gives 15.5, which truncates to
        // 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
