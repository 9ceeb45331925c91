/*
 * Stand-in for multiple-images-selector (com.zfdang.multiple_images_selector.utilities.FileUtils),
 * written from this app's callers: making the temporary file a camera shot is saved to, and the
 * Fresco address of a drawable resource.
 */
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Makes a new empty .jpg file in the app's pictures folder (its cache folder when there is no
     * external storage) and returns it.
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /** The "res:///id" address under which Fresco loads a drawable resource. */
    public static Uri getUriByResId(int resId) {
        return Uri.parse("res:///" + resId);
    }
}
