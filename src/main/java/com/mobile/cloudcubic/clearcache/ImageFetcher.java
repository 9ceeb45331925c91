/*
 * A settings holder: the screen sets these values and reads them back through the getters. Nothing
 * here fetches, caches or schedules anything. The context is only stored.
 */
package com.mobile.cloudcubic.clearcache;

import android.content.Context;

/**
 * Holds how a screen wants its thumbnails fetched: the target size in pixels, the picture shown
 * while one loads, and whether pending fetches should stop early (set while the screen pauses).
 */
public class ImageFetcher {

    private final Context mContext;
    /**
     * Fixed at construction; there is no setter, so a new size needs a new ImageFetcher.
     */
    private final int mImageSize;
    /**
     * Stays 0 until setLoadingImage is called. Android never hands out 0 as a resource id, so 0
     * means none has been set.
     */
    private int mLoadingImage;
    /**
     * Starts false and changes only through setExitTasksEarly.
     */
    private boolean mExitTasksEarly;

    /**
     * @param imageSize width and height, in pixels, the fetched pictures are scaled to
     */
    public ImageFetcher(Context context, int imageSize) {
        this.mContext = context;
        this.mImageSize = imageSize;
    }

    /** The drawable shown in place of a picture while it loads. */
    public void setLoadingImage(int resId) {
        this.mLoadingImage = resId;
    }

    /** True stops pending fetches as soon as they can; false lets them run. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.mExitTasksEarly = exitTasksEarly;
    }

    public int getImageSize() {
        return mImageSize;
    }

    public int getLoadingImage() {
        return mLoadingImage;
    }

    public boolean isExitTasksEarly() {
        return mExitTasksEarly;
    }
}
