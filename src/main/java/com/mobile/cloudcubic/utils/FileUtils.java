/*
 * Hands a list's attachment to FileLoaderUtil through one lazily created shared instance;
 * FileLoaderUtil is fetched for the caller's context and gets the whole list, the chosen index and
 * a preview title.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.List;

/**
 * Opens an attachment of a list: pictures in the viewer with the list's other pictures, documents
 * and other files from their local copy (downloading it first when needed).
 */
public class FileUtils {
    private static FileUtils instance;

    /**
     * synchronized so two threads calling at once cannot each build an instance; every later call
     * returns the first one.
     */
    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /** Opens files[position]. */
    public void disposeFile(Context context, List<FileProjectDynamic> files, int position) {
        // position is passed on unchecked, so its range rules are FileLoaderUtil's.
        FileLoaderUtil.getInstance(context).mFindFile(files, position, "文件预览");
    }
}
