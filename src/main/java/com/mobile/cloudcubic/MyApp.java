/*
 * Application subclass that stores the application context once in onCreate and exposes it
 * statically. It also sets up Fresco image loading and holds shared static state plus one
 * WindowManager.LayoutParams instance for the whole application.
 */
package com.mobile.cloudcubic;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.android.storage.Configuration;

/**
 * The application (android:name=".MyApp"). It keeps the application context for code that has no
 * screen at hand, the upload configuration HttpClientManager builds on first use, the start state
 * the main screens check, and the layout parameters of the floating contact window.
 */
public class MyApp extends Application {

    /**
     * Null until onCreate runs; getContextObject returns it as it is.
     */
    private static Context mContext;

    /**
     * Qiniu upload configuration; HttpClientManager creates it on the first upload.
     */
    public static Configuration config;

    /**
     * -1 until the splash screen (WaitForActivity) has run in this process; MainActivity and
     * DecorationMainActivity go back to the splash while it is still -1.
     */
    public static int mAppState = -1;

    /**
     * Created once with the application; getMywmParams hands out this same object, so a change
     * made by one caller is seen by every other.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // SimpleDraweeView (layouts and ScrollConstants) needs Fresco set up before any is inflated.
        Fresco.initialize(this);
    }

    public static Context getContextObject() {
        return mContext;
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }
}
