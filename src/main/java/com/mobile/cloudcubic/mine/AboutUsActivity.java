/*
 * Shows the app's name and installed version, and holds a static helper that turns a Uri into a
 * file path for other screens. onCreate reads the version from the package manager; an unknown
 * package or a null name leaves it blank instead of failing. getPath first handles document Uris
 * by their provider authority. It then falls back to querying a content Uri for its _data column,
 * and then to the path of a file Uri. Every branch returns null when it finds no path, and
 * getDataColumn closes its cursor on every route.
 */
package com.mobile.cloudcubic.mine;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;

/**
 * 关于我们: the app's name and version, opened from the settings screen without extras.
 * <p>
 * It also holds {@link #getPath(Context, Uri)}, which the file-attaching screens use to turn the
 * Uri of a picked file into a file path.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.about_app_name_tx)).setText(getString(R.string.activity_name));
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName leaves the version blank, so the label reads just "版本 ".
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version_tx)).setText("版本 " + version);
    }

    /**
     * The file path of uri, or null when it has none: a file Uri gives its path; a document of
     * the external storage, downloads or media providers, or a content Uri with a _data column,
     * gives the file behind it.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document Uris exist from API 19. Below that, or for any other Uri, the scheme checks
        // further down decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External-storage document ids take the form volume, colon, relative path, e.g.
                // "primary:Download/a.pdf", which maps to <external storage>/Download/a.pdf. Any
                // volume other than primary, or an id without a path part, gives null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its 4-character prefix, so
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Any other download id is taken as a numeric row id of the public downloads
                    // table. A non-numeric id gives null instead of throwing.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids take the form type, colon, row number, e.g. "image:42". The type picks
                // the media table, and the number is matched against _id.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Types other than image, video and audio are looked up in the general files
                    // table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // An id without a colon has no row number and gives null.
                return split.length > 1 ? getDataColumn(context, contentUri, "_id=?", new String[]{split[1]}) : null;
            }
            return null;
        }
        // Any other content Uri is queried directly; a provider without a _data column yields null
        // through getDataColumn.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** The _data column of the first row that uri (with the selection) finds, or null. */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only _data is requested. A null cursor, an empty result or an absent column all give
            // null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Any exception from the query is logged and turns into null.
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on every path, including the return
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_aboutus_activity);
    }

    @Override
    protected String setTitleString() {
        return "关于我们";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}
