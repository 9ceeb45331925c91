/*
 * Either hands a remote attachment's URL to a viewing app, or downloads it into a ".part" file
 * beside its local path from createDir, moving the showDialog progress bar as bytes arrive. Only
 * after the whole body is read is the part renamed to the final name. A VIEW intent is then built
 * with a FileProvider or file URI and a type from getMimeType. Every launch goes through
 * startActivity, which logs instead of crashing when no app takes the intent.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.mobile.cloudcubic.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Attachments (documents, drawings and other files) for FileLoaderUtil: where a downloaded copy
 * is kept, the download itself with its progress box, and opening a file in an app that can show
 * it. Copies live in the app's own files folder ("file"), so no storage permission is needed.
 */
public class NetWorkFile {

    /**
     * Authority of the app's FileProvider (declared in the manifest; UpdateManager uses it too).
     */
    public static final String AUTHORITY = "com.mobile.pz.FileProvider";

    private static final String TAG = "NetWorkFile";

    /**
     * Path of the local copy of a file, e.g. "/a.pdf" gives ".../files/file/a.pdf". The folder is
     * made when missing.
     */
    public static String createDir(String fileName) {
        // The application context from MyApp is used, so callers pass no Context.
        Context context = MyApp.getContextObject();
        File dir = context.getExternalFilesDir("file");
        if (dir == null) {
            // getExternalFilesDir gives null when external storage is unavailable, and the
            // internal files folder then holds the copies.
            dir = new File(context.getFilesDir(), "file");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = fileName == null ? "" : fileName;
        // Keeps exactly one separator: "a.pdf" and "/a.pdf" both give ".../file/a.pdf", and null
        // gives the folder path plus "/".
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        return dir.getAbsolutePath() + name;
    }

    /**
     * Shows the download box: a horizontal bar from 0 to 100.
     */
    public static void showDialog(ProgressDialog dialog) {
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("文件下载");
        dialog.setMessage("正在下载中，请稍候...");
        // Back dismisses the box but does not stop the copy loop in showPDF, which never checks
        // the dialog's state.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.show();
    }

    /**
     * Gets the file at urlpath and opens it; run it off the main thread. A file that may be
     * downloaded (downLoad 1) is saved to its local copy (createDir) with the box following the
     * progress; any other file is only viewed online.
     */
    public static void showPDF(String urlpath, Context context, ProgressDialog dialog, int downLoad) throws IOException {
        showPDF(urlpath, context, dialog, false, downLoad);
    }

    /**
     * As the four-argument form; with chooser true the file opens through the system's app
     * chooser, for files whose type no single app is set to show.
     */
    public static void showPDF(String urlpath, Context context, ProgressDialog dialog, boolean chooser,
                               int downLoad) throws IOException {
        // Any value other than 1 hands the URL itself to whatever app views it, with no download
        // and no progress box.
        if (downLoad != 1) {
            openUrl(context, urlpath);
            return;
        }
        String name = urlpath.substring(urlpath.lastIndexOf('/'));
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        File target = new File(createDir(name));
        // Writing to a sibling ".part" file means a broken transfer never leaves a truncated file
        // at the final path.
        File part = new File(target.getAbsolutePath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(urlpath).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Gives -1 when the server sends no length, and progress then stays at 0.
            int length = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (dialog != null && length > 0) {
                    // done is a long, so done * 100 cannot overflow on large files; 512000 of
                    // 1024000 bytes sets the bar to 50.
                    dialog.setProgress((int) (done * 100 / length));
                }
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
        // only a complete download becomes the local copy
        if (target.exists()) {
            // Any earlier copy with the same name is removed so the new download can take its
            // place.
            target.delete();
        }
        // If the rename fails, the download stays in the ".part" file and no copy remains at the
        // target path.
        if (!part.renameTo(target)) {
            throw new IOException("could not keep " + target);
        }
        if (chooser) {
            Intent intent = viewIntent(context, target);
            Intent choose = Intent.createChooser(intent, "选择打开方式");
            // The chooser is started as its own intent, so it needs NEW_TASK as well to start from
            // a context that is not an activity.
            choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, choose);
        } else {
            openFile(context, target);
        }
    }

    /**
     * Opens a local file in an app that shows its type.
     */
    public static void openFile(Context context, File file) {
        startActivity(context, viewIntent(context, file));
    }

    private static Intent viewIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file.getName()));
        return intent;
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the type or URL, this is only logged, and the user sees nothing
            // happen.
            Log.e(TAG, "no app opens " + intent.getData());
        }
    }

    /**
     * MIME type by extension, e.g. "a.pdf" gives "application/pdf"; any type when unknown.
     */
    static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
            String ext = name.substring(dot + 1).toLowerCase();
            // "dwg" and "dxf" get "application/acad" whatever MimeTypeMap would answer.
            if ("dwg".equals(ext) || "dxf".equals(ext)) {
                return "application/acad";
            }
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
