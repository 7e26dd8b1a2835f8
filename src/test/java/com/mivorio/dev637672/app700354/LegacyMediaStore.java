/*
 * A content provider registered under the media authority that keeps rows in an in-memory SQLite
 * table with only _id and _data. Code under test can insert a row that names a file by path and
 * read it back through the id URI it gets. install must run before the code under test touches the
 * media authority, and each call registers a new provider whose table starts empty.
 */
package com.mivorio.dev637672.app700354;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Test-only: the device's MediaStore as an app targeting legacy storage sees it, where a row may
 * name its file by path (_data). Robolectric's own media provider refuses _data.
 */
public class LegacyMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    static void install() {
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path makes the database in-memory, so it lives only as long as this provider and
        // no row carries over between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A numeric last segment, as in a URI ending in /7, becomes a single-row lookup by _id and
        // replaces any selection the caller passed; for any other URI the caller's selection is
        // used unchanged.
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, so an insert that gets id 7 returns the given URI with
        // /7 appended, which query then resolves through its numeric branch.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows and leaves the table unchanged; update does the same.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
