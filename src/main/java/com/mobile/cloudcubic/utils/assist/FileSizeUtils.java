/*
 * Totals the bytes of a file, or recursively of every file under a folder, then divides by 1024
 * once per unit step for KB, MB or GB.
 */
package com.mobile.cloudcubic.utils.assist;

import java.io.File;

/**
 * Size of a file, or of everything in a folder, in the unit asked for.
 */
public class FileSizeUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** sizeType: 1 bytes, 2 KB, 3 MB, 4 GB. A missing path is 0. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = size(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            // Any sizeType other than 2 to 4, SIZETYPE_B included, returns the raw byte count.
            default:
                return bytes;
        }
    }

    private static long size(File file) {
        // Anything that is not a directory counts as its own length, and File.length gives 0 for a
        // path that does not exist.
        if (!file.isDirectory()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder can't be listed, and that folder then counts as
        // empty.
        if (children != null) for (File child : children) total += size(child);
        return total;
    }
}
