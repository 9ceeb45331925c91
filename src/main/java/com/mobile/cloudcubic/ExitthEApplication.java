/*
 * Holds one Context in a public static field that any code can read or replace.
 */
package com.mobile.cloudcubic;

import android.content.Context;

/**
 * Holds the most recently created screen; each screen sets mContext to itself in onCreate.
 */
public class ExitthEApplication {

    public static Context mContext;
}
