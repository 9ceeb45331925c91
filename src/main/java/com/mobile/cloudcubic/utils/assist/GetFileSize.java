/*
 * Picks the largest unit the byte count reaches; below 1024 it stays whole bytes, otherwise it
 * shows two decimals, so 1536 gives "1.50KB" and 5242880 gives "5.00MB".
 */
package com.mobile.cloudcubic.utils.assist;

import java.text.DecimalFormat;

/**
 * 文件大小的显示: a byte count as the text the upload lists show, e.g. "512B", "1.50KB", "2.25MB".
 */
public class GetFileSize {

    public String FormentFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        // Anything from 1 GB up stays in GB, so 2 TB shows as "2048.00GB".
        return df.format((double) size / 1073741824) + "GB";
    }
}
