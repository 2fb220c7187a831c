package com.dravera.movie.maker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The "media" authority, which Robolectric lacks: every query answers with the file paths a test
 * put in, as rows of _data and _id (1, 2, ... in the order given); the cursors it served are kept.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so the provider instance Robolectric creates and the tests share them; register
     * empties both first, so nothing carries over from an earlier test.
     */
    static final List<String> paths = new ArrayList<>();
    static final List<Cursor> served = new ArrayList<>();

    static void register(String... files) {
        paths.clear();
        served.clear();
        for (String file : files) {
            paths.add(file);
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored: every query returns every path, with
        // _id 1 for the first.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_id"});
        for (int i = 0; i < paths.size(); i++) {
            cursor.addRow(new Object[]{paths.get(i), i + 1});
        }
        // Each query adds a new cursor here, even when the paths have not changed.
        served.add(cursor);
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
