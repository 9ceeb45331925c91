/*
 * Test application. It turns SoLoader to test mode before MyApp.onCreate runs. It then registers a
 * lifecycle callback that, just before each activity is created, sets the shadow ActivityManager's
 * running tasks to one task whose top activity is that activity. Only the pre-created hook does
 * anything; the other hooks are empty because the interface requires them.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

import com.facebook.soloader.SoLoader;

import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Robolectric uses Test + the application's name. SoLoader has no native library folder there,
 * and the system lists no running task, which BaseActivity reads in onCreate.
 */
public class TestMyApp extends MyApp {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so it already holds for whatever MyApp.onCreate does.
        SoLoader.setInTestMode();
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                // Replaces the list on every creation, so it always names the activity that is
                // being created right now.
                Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }
}
