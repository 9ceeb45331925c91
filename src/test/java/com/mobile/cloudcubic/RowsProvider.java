/*
 * Serves a ContentProvider from a fixed table of rows. Every query builds a new MatrixCursor over
 * the requested projection and adds the same rows, ignoring the URI, selection, arguments and sort
 * order. Insert, update, delete and getType report no effect.
 */
package com.mobile.cloudcubic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A content provider that answers every query with fixed rows (in the columns asked) and changes nothing. */
public abstract class RowsProvider extends ContentProvider {
    /**
     * Each row must hold exactly as many values as the projection a caller asks for, in that
     * order, or MatrixCursor.addRow throws. Rows come back in this order whatever sort is asked
     * for.
     */
    private final Object[][] rows;

    protected RowsProvider(Object[]... rows) {
        this.rows = rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new cursor is built on every call, so closing one cursor leaves later queries
        // unaffected.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
