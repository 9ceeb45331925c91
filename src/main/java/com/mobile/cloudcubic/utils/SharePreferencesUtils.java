/*
 * Reads and writes ints and strings in the private preferences file Cloudcubic_basedata. Each
 * method first uses the context passed in and, if that throws, retries once with the application
 * context from MyApp. A second failure is silently ignored, so setters may write nothing and
 * getters return their defaults. Writes use commit(), which saves to disk before returning.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.cloudcubic.MyApp;

import java.util.HashMap;

public class SharePreferencesUtils {
    /**
     * 缓存操作
     *
     * @param context
     * @param params
     */
    public static void setBasePreferencesInteger(Activity context, String params, int data) {
        try {
            // commit() writes synchronously on the caller's thread, so each call blocks until the
            // file is saved.
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(params, data);
            edit.commit();
        } catch (Exception ex) {
            // The fallback repeats the same write through the application context, which also
            // covers a null activity, since the resulting NullPointerException is caught above.
            // Any error in the fallback is dropped.
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt(params, data);
                edit.commit();
            } catch (Exception e) {
            }
        }
    }

    public static int getBasePreferencesInteger(Activity context, String params) {
        // A missing key and a failure of both attempts both yield 0, so callers cannot tell a
        // stored 0 from no value.
        int data = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            data = sp.getInt(params, 0);
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                data = sp.getInt(params, 0);
            } catch (Exception ex) {

            }
        }
        return data;
    }

    /**
     * Same lookup as the Activity overload, for callers that hold any Context.
     */
    public static int getBasePreferencesInteger(Context context, String params) {
        int data = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            data = sp.getInt(params, 0);
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                data = sp.getInt(params, 0);
            } catch (Exception ex) {

            }
        }
        return data;
    }

    public static void setBasePreferencesStr(Activity context, String params, String data) {
        try {
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(params, data);
            edit.commit();
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(params, data);
                edit.commit();
            } catch (Exception e1) {
            }
        }
    }

    public static String getBasePreferencesStr(Activity context, String params) {
        // Returns the empty-string default when the key is missing or both attempts fail.
        String data = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            data = sp.getString(params, "");
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                data = sp.getString(params, "");
            } catch (Exception ex) {
            }
        }
        return data;
    }

    public static void setBasePreferencesStrGroup(Activity context, String[] params, String[] data) {
        try {
            SharedPreferences sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // params and data are parallel arrays, and params[i] is stored with data[i]. If data
            // is shorter, the index exception skips commit and the fallback fails the same way.
            // Nothing is saved, because all the edits are applied in one commit.
            for (int i = 0; i < params.length; i++) {
                edit.putString(params[i], data[i]);
            }
            edit.commit();
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                SharedPreferences sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                for (int i = 0; i < params.length; i++) {
                    edit.putString(params[i], data[i]);
                }
                edit.commit();
            } catch (Exception e1) {
            }
        }
    }

    public static HashMap<String, String> getBasePreferencesStrGroup(Activity context, String[] params) {
        SharedPreferences sp;
        // Every requested key gets an entry, with the empty-string default for keys never stored.
        HashMap<String, String> data = new HashMap<>();
        try {
            sp = context.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
            for (int i = 0; i < params.length; i++) {
                data.put(params[i], sp.getString(params[i], ""));
            }
        } catch (Exception e) {
            try {
                Context mApp = MyApp.getContextObject();
                sp = mApp.getSharedPreferences("Cloudcubic_basedata", Context.MODE_PRIVATE);
                for (int i = 0; i < params.length; i++) {
                    data.put(params[i], sp.getString(params[i], ""));
                }
            } catch (Exception ex) {
                // If the fallback also fails, the entries already added are discarded and an empty
                // map is returned.
                data = new HashMap<>();
            }
        }
        return data;
    }
}
