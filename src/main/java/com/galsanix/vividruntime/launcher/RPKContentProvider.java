/*
 * Read-only ContentProvider over the "apps" table of an AppDatabaseHelper database whose name
 * comes from AppRegistry.getDatabaseName. Only the "apps" path under its authority is matched, as
 * code 1. query is the only operation that returns data; getType, insert, update and delete throw
 * IllegalArgumentException for every URI, including the matched one.
 */
package com.galsanix.vividruntime.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RPKContentProvider extends ContentProvider {
    private AppDatabaseHelper dbHelper;
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        // UriMatcher(-1) makes unmatched URIs return -1, which falls to each switch's default.
        this.uriMatcher = new UriMatcher(-1);
        this.uriMatcher.addURI("com.norratro.vividruntime", "apps", 1);
        this.dbHelper = new AppDatabaseHelper(getContext(), AppRegistry.getDatabaseName(getContext()));
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (this.uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        switch (this.uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (this.uriMatcher.match(uri)) {
            case 1:
                // getReadableDatabase is called on each query; the helper owns the open database.
                SQLiteDatabase db = this.dbHelper.getReadableDatabase();
                Cursor c = db.query("apps", projection, selection, selectionArgs, null, null, sortOrder);
                // Registers the cursor on the request URI, so a change notified for that URI
                // reaches it.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                // An unmatched query returns null instead of throwing, unlike the other
                // operations.
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (this.uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (this.uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
