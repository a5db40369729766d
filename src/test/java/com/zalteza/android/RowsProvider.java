/*
 * Test ContentProvider. serve builds one MatrixCursor from the given columns and rows and
 * registers the provider under an authority. After that, every query returns that cursor, whatever
 * its uri, projection, selection or sort; writes change nothing.
 */
package com.zalteza.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** Test helper: a phone provider (contacts, call log) that answers every query with the given rows. */
public class RowsProvider extends ContentProvider {

    /**
     * Static and replaced by each serve; the same object is returned to every query.
     */
    static MatrixCursor rows;

    static void serve(String authority, String[] columns, Object[]... values) {
        rows = new MatrixCursor(columns);
        for (Object[] row : values) {
            rows.addRow(row);
        }
        // Registering under ContactsContract.AUTHORITY or CallLog.AUTHORITY routes the app's
        // queries on that authority here.
        Robolectric.buildContentProvider(RowsProvider.class).create(authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return rows;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
