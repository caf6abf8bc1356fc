/*
 * Serves one in-memory SQLite table for every URI, passing projections, selections and sort orders
 * straight to SQLite, so callers' MediaStore queries run as real SQL. The add helpers create a
 * real file and insert its row through the content resolver, so the provider must be registered
 * for the media authority before they are called. Inserts and updates post no change notification;
 * only delete does.
 */
package com.velvatra.files.explorer.boost.clean.app.bigfiles.scan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/**
 * Test MediaStore: one in-memory table of file rows answering every media URI, so that the app's
 * own selections and sort orders run as SQL.
 */
public class MediaRows extends ContentProvider {
    /**
     * Created in onCreate as an in-memory database, so rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    /** A file made at the path (under external storage), and its row as MediaStore files it (date in seconds). */
    public static File add(String path, String mime, long size, long date) throws IOException {
        // Resolves the path against the external storage directory, so a path like DCIM/a.jpg ends
        // up beneath it.
        return add(new File(Environment.getExternalStorageDirectory(), path), mime, size, date);
    }

    /**
     * Parent folders are made and the file created on disk, so code that checks the file exists
     * finds it; createNewFile leaves an existing file as it is.
     */
    public static File add(File file, String mime, long size, long date) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        values.put("_size", size);
        values.put("date_modified", date);
        // Derives media_type from the MIME prefix using MediaStore's codes: image/png gives 1,
        // audio types 2, video/mp4 3, and null or any other type 0.
        values.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only the integer primary key has a constraint, so rows that set few columns are accepted
        // and keep nulls in the rest.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " _size INTEGER, date_modified INTEGER, datetaken INTEGER, media_type INTEGER, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, album TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored: images, audio, video and files URIs all read the same table,
        // filtered only by the caller's selection.
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the request URI with the new row id appended as its last segment.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int rows = db.delete("files", selection, args);
        // Like MediaStore, observers hear of the change after the call has returned.
        new Handler(Looper.getMainLooper()).post(() -> getContext().getContentResolver().notifyChange(uri, null));
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
