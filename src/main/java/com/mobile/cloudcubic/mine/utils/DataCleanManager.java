/*
 * getTotalCacheSize adds the internal cache folder and, when external storage is mounted, the
 * external one, then formats the byte count. clearAllCache walks the same folders and deletes
 * their contents. Both reach subfolders recursively through the private helpers, and no method
 * keeps state.
 */
package com.mobile.cloudcubic.mine.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The size of the app's cache (internal and external cache folders) as text, and clearing it.
 */
public class DataCleanManager {

    /** The total size of both cache folders, e.g. "0K", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only when storage is mounted; getFolderSize also returns 0
        // for a null folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /** Deletes everything in both cache folders (the folders themselves stay). */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // A null folder, which getExternalCacheDir can return, is skipped, and so is a plain file.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a folder that still has
                // contents. A failed delete is ignored.
                deleteDir(child);
            }
            child.delete();
        }
    }

    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] fileList = file.listFiles();
        // listFiles returns null for a plain file, so a file passed in directly counts its own
        // length.
        if (fileList == null) {
            return file.length();
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /** Bytes as text: under 1 KB "0K", then KB, MB, GB or TB with two decimals. */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Each unit is tried in turn. For example, 12800 bytes is 12.5 KB and gives "12.50KB".
        // 3355443 bytes is about 3.1999998 MB and rounds to "3.20MB". 500 bytes gives "0K".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString hands BigDecimal the short decimal text of the double,
            // so half-up rounding acts on that printed value.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
