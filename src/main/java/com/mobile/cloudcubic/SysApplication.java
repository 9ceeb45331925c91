/*
 * Process-wide singleton holding a list of Activity references: addActivity registers a screen,
 * and removeActivity and exit finish screens and unregister them. Finishing screens are pruned
 * only when a new one is added, so the list can hold finished screens in between.
 */
package com.mobile.cloudcubic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the open screens: each screen adds itself in onCreate, so a group of screens can be
 * closed by class (removeActivity) or all at once (exit).
 */
public class SysApplication {

    private static SysApplication instance;

    private List<Activity> mList = new ArrayList<Activity>();

    private SysApplication() {
    }

    /**
     * synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the registry.
     */
    public List<Activity> getmList() {
        return mList;
    }

    /**
     * Adds a screen once; screens that have finished are dropped from the list on the way.
     */
    public void addActivity(Activity activity) {
        // Walks backwards, so removing index i does not shift the entries still to be visited.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isFinishing()) {
                mList.remove(i);
            }
        }
        if (!mList.contains(activity)) {
            mList.add(activity);
        }
    }

    /**
     * Finishes every registered screen of the given class and drops it from the list.
     */
    public void removeActivity(Class<?> cls) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            Activity activity = mList.get(i);
            if (activity.getClass().equals(cls)) {
                mList.remove(i);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes every registered screen, which leaves the app.
     */
    public void exit() {
        // Iterates a copy and clears the list first, so changes made to mList while screens finish
        // cannot disturb the loop.
        List<Activity> activities = new ArrayList<Activity>(mList);
        mList.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
