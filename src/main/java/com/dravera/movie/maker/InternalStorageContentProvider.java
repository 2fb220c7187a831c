/*
 * Exposes one fixed file, img_temp.jpg in the app's internal files directory, for read-write
 * access by content URI. onCreate creates that file if it is missing. openFile returns a
 * descriptor to the same file whatever URI is asked for, and getType maps URIs ending in .jpg or
 * .jpeg to image/jpeg. query, insert, delete and update do nothing.
 */
package com.dravera.movie.maker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Exposes a temporary image file kept in internal storage.
 */
public class InternalStorageContentProvider extends ContentProvider {

    /**
     * Observers of this URI are notified when onCreate first creates the file.
     */
    public static final Uri contentUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");

    /**
     * Keyed by lowercase extension; the match in getType is case-sensitive, so a URI ending in
     * .JPG gets null.
     */
    private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
    }

    @Override
    public boolean onCreate() {

        boolean result = true;

        try {

            final File file = new File(getContext().getFilesDir(), "img_temp.jpg");

            // The empty file is created only once; any exception makes onCreate return false.
            if ( ! file.exists() ) {
                file.createNewFile();
                getContext().getContentResolver().notifyChange(contentUri, null);
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

        return null;
    }

    @Override
    public String getType(final Uri uri) {

        String result = null;
        final String url = uri.toString();

        // The first extension that matches is used; iteration order doesn't matter because both
        // keys map to the same type.
        for (String extension : mimeTypes.keySet()) {

            if ( url.endsWith(extension) ) {
                result = mimeTypes.get(extension);
                break;
            }
        }

        return result;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {

        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {

        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {

        // The uri argument does not choose the file; every URI opens this one path.
        final File file = new File(getContext().getFilesDir(), "img_temp.jpg" );

        if ( ! file.exists() ) {
            throw new FileNotFoundException(uri.getPath() );
        }

        // Always opened read-write; the mode argument is ignored.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
