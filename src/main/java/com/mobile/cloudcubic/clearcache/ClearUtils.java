/*
 * Gives the cache folder path: the external cache folder from the platform when it reports one,
 * otherwise a folder built from the package name under external storage, created if absent. The
 * storage check is a separate helper.
 */
package com.mobile.cloudcubic.clearcache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app's cache lives: the external cache folder when there is one, else the internal one.
 */
public class ClearUtils {

    /** Whether the external storage can be taken out (an SD card) rather than built in. */
    public static boolean isExternalStorageRemovable() {
        // Answers for the primary external storage only.
        return Environment.isExternalStorageRemovable();
    }

    /** The app's external cache folder (Android/data/&lt;package&gt;/cache), made when missing. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // The platform gives null when external storage is not available. The standard path is
            // then built by hand from the package name, and mkdirs also creates any missing parent
            // folders.
            dir = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/" + context.getPackageName() + "/cache/");
            dir.mkdirs();
        }
        return dir;
    }
}
