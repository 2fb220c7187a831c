/*
 * Keeps album records in one SQLite table, one row per Story, in a database named albumManager at
 * schema version 1. SQLiteOpenHelper calls onCreate the first time the database is opened. It
 * calls onUpgrade when the version passed to the constructor rises, and the upgrade drops and
 * rebuilds the table, so stored albums are lost. addAlbum and deleteAlbum write, while the getters
 * and has-checks read by id or by name, each opening the database through the helper. Writes and
 * reads map the six Story fields to the six columns in the same order, and the cursor readers rely
 * on that order.
 */
package com.dravera.movie.maker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AlbumStore extends SQLiteOpenHelper {

    /**
     * Every query below uses this name, and on an existing database onCreate does not run again,
     * so the table name must match what older installs already hold.
     */
    private static final String TABLE_ALBUM = "table_album";

    // Album table column names
    private static final String K_ALBUM_ID = "albumId";
    private static final String K_ALBUM_NAME = "albumName";
    private static final String K_TRANSLATOR_NAME = "translatorName";
    private static final String K_AUDIO_PATH = "audioPath";
    private static final String K_IS_BROWSED_AUDIO = "isBrowsedAudio";
    private static final String K_ALBUM_POSITION = "albumPosition";

    public AlbumStore(Context context) {
        // A null factory gives the default cursor type; raising the version number makes the
        // helper call onUpgrade on devices that already have the database.
        super(context, "albumManager", null, 1);
    }

    public final void onCreate(SQLiteDatabase db) {
        String CREATE_ALBUM_MANAGER = "CREATE TABLE " + TABLE_ALBUM + "("
                + K_ALBUM_ID + " INTEGER PRIMARY KEY," + K_ALBUM_NAME + " TEXT,"
                + K_TRANSLATOR_NAME + " INTEGER," + K_AUDIO_PATH + " TEXT,"
                + K_IS_BROWSED_AUDIO + " INTEGER," + K_ALBUM_POSITION + " INTEGER" + ")";
        db.execSQL(CREATE_ALBUM_MANAGER);
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
        // Rebuilds the table after the drop, so after an upgrade the table exists but is empty.
        onCreate(db);
    }

    /**
     * Create, read and delete operations
     */
    public final void addAlbum(Story story) {
        // db.insert returns -1 instead of throwing when a row is rejected, for example a repeated
        // albumId, and the result is not checked here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(K_ALBUM_ID, story.getTitle());
        values.put(K_ALBUM_NAME, story.getAlbumName());
        values.put(K_TRANSLATOR_NAME, story.getTransformer());
        values.put(K_AUDIO_PATH, story.getAudioPath());
        values.put(K_IS_BROWSED_AUDIO, story.getAudioType());
        values.put(K_ALBUM_POSITION, story.getBackground());
        db.insert(TABLE_ALBUM, null, values);
        // Closing here closes the helper's shared connection; the next call reopens it through
        // getWritableDatabase or getReadableDatabase.
        db.close();
    }

    public final Story getAlbumById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The order of this projection fixes the cursor indexes 0 to 5 read below; the int id is
        // bound as its string form.
        Cursor cursor = db.query(TABLE_ALBUM, new String[]{K_ALBUM_ID, K_ALBUM_NAME,
                              K_TRANSLATOR_NAME, K_AUDIO_PATH, K_IS_BROWSED_AUDIO,
                              K_ALBUM_POSITION}, K_ALBUM_ID + "=?", new String[]{String.valueOf(id)},
                    null, null, null, null);
        // Only the first matching row is read; with no match the method returns null, so callers
        // must handle null.
        if (cursor != null && cursor.moveToFirst()) {
            Story story = new Story();
            story.setTitle(cursor.getString(0));
            story.setAlbumName(cursor.getString(1));
            story.setTransformer(cursor.getInt(2));
            story.setAudioPath(cursor.getString(3));
            story.setAudioType(cursor.getInt(4));
            story.setBackground(cursor.getInt(5));
            cursor.close();
            return story;
        }
        cursor.close();
        return null;
    }
    
    /**
     * The schema does not make names unique, and the query has no ORDER BY, so with several albums
     * of one name SQLite's row order decides which one comes back.
     */
    public final Story getAlbumByName(String name){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ALBUM, new String[] { K_ALBUM_ID,
                K_ALBUM_NAME, K_TRANSLATOR_NAME, K_AUDIO_PATH,
                K_IS_BROWSED_AUDIO, K_ALBUM_POSITION }, K_ALBUM_NAME + "=?",
                new String[] { name }, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            Story story = new Story();
            story.setTitle(cursor.getString(0));
            story.setAlbumName(cursor.getString(1));
            story.setTransformer(cursor.getInt(2));
            story.setAudioPath(cursor.getString(3));
            story.setAudioType(cursor.getInt(4));
            story.setBackground(cursor.getInt(5));
            cursor.close();
            return story;
        }  
        cursor.close();
        return null;    
    }
    
    /**
     * Binds the id string unchanged and only tests whether any row matches; the selected columns
     * are not read.
     */
    public final boolean hasAlbumWithId(String id ){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_ALBUM + " WHERE albumId=?", new String[]{id});
        if (cursor != null && cursor.moveToFirst()){
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Deletes by getTitle, the same value addAlbum stores as albumId, so a Story read back by the
     * getters finds its own row; no match deletes nothing.
     */
    public final void deleteAlbum(Story story) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALBUM, K_ALBUM_ID + " = ?",
                  new String[]{String.valueOf(story.getTitle())});
        db.close();
    }
    
    /**
     * Returns true when at least one row has exactly this name; SQLite's default = comparison is
     * case sensitive.
     */
    public final boolean hasAlbumWithName(String albumName) {
        boolean result = true;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("SELECT " + K_ALBUM_NAME + " FROM " + TABLE_ALBUM
                                    + " WHERE albumName=?", new String[]{ albumName });

        if (mCursor != null && mCursor.moveToFirst() ) {
            mCursor.close();
            db.close();
            result = true;
        } else {
            mCursor.close();
            result = false;
        }
        
        return result;
    }
}
