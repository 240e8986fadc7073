/*
 * Stand-in for the phone's call log provider (authority call_log): an in-memory table of calls
 * with the vendor column phone_type, which the plug-in queries; insert fills it.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, phone_type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insert("calls", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * update and delete change no rows and return 0 in this stub, unlike the platform call log
     * provider, which edits the calls table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
