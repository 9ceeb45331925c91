/*
 * Stores and reloads draft text per key as a private UTF-8 file named after the key plus ".txt" in
 * the app's internal files folder. setDraftSave overwrites that file and getDraftload reads it
 * back whole. Errors are swallowed: a failed save is only printed, and a missing or unreadable
 * file reads as "".
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Unsent follow-up text kept on the device, one draft per kind of follow-up, so it is there
 * again when the user comes back to the screen.
 */
public class DraftLocalFile {

    /** The kinds of draft. */
    public static class Constants {
        /**
         * Each value is the base name of the draft's file, so two kinds never share a draft.
         */
        public static final String mCustomerFollow = "draft_customer_follow";
        public static final String mProgressFollow = "draft_progress_follow";
        public static final String mAcceptanceFollow = "draft_acceptance_follow";
        public static final String mOrderTrackingLogFollow = "draft_order_tracking_log_follow";
    }

    /** Saves the draft; empty text leaves an empty draft. */
    public static void setDraftSave(Context context, String draft, String text) {
        try {
            // MODE_PRIVATE truncates any earlier draft, so each save replaces it rather than
            // appending.
            FileOutputStream out = context.openFileOutput(draft + ".txt", Context.MODE_PRIVATE);
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved draft, or "" when there is none. */
    public static String getDraftload(Context context, String draft) {
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream in = context.openFileInput(draft + ".txt");
            Reader reader = new InputStreamReader(in, "UTF-8");
            char[] buf = new char[1024];
            int n;
            while ((n = reader.read(buf)) > 0) text.append(buf, 0, n);
            reader.close();
        } catch (Exception e) {
            // Also covers a draft that was never saved, which openFileInput reports as
            // FileNotFoundException.
            return "";
        }
        return text.toString();
    }
}
