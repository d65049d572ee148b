/*
 * A ContentProvider that stands in for the media store during tests. install registers it for
 * MediaStore.AUTHORITY, and onCreate builds an in-memory SQLite database holding three tables with
 * the same columns. Every operation takes its table from the uri through table(). Query, update
 * and delete add a row-id condition through where() when the uri ends in an id. insert fills in
 * the display name and returns the new row's uri. addVideo goes through the app's content
 * resolver, so it reaches this class only after install.
 */
package jn.app.videoallinone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * A small media store for tests (Robolectric's refuses file paths): one table per media kind
 * (video, audio, images) under content://media/external/KIND/media, answering the app's queries,
 * inserts, updates and deletes with SQLite. A row without a display name gets its file's name.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * All three tables share this column list, so a column that exists for one media kind exists
     * in every table.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
            + " _size INTEGER, duration INTEGER, resolution TEXT, width INTEGER, height INTEGER, mime_type TEXT,"
            + " date_added INTEGER, date_modified INTEGER, album TEXT, artist TEXT, album_id INTEGER, artist_id INTEGER,"
            + " track INTEGER, year INTEGER, composer TEXT, is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
            + " is_alarm INTEGER, bucket_display_name TEXT";

    /**
     * The database is in memory, so a newly created provider starts with empty tables.
     */
    private SQLiteDatabase db;

    /** Registers this store for the media authority. */
    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a video row for a file, as the system's scanner would. */
    public static Uri addVideo(File file, int durationMs, String resolution) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // The title is the file name with its last extension removed: "clip.mp4" gives "clip",
        // "a.b.mp4" gives "a.b", and a name without a dot stays as it is.
        values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // Passing null to create gives an in-memory database that is never written to disk.
        db = SQLiteDatabase.create(null);
        for (String kind : new String[]{"video", "audio", "images"}) {
            db.execSQL("CREATE TABLE " + kind + " (" + COLUMNS + ")");
        }
        return true;
    }

    /** The table of a content://media/external/KIND/media[/ID] uri, and its id condition. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        // Fewer than four segments means the uri names a whole table, not a single row.
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        // With .../video/media/7 and the selection "title = ?", the result is "(title = ?) AND _id
        // = 7". The parentheses stop an OR in the selection from escaping the id condition.
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is built on a copy, so the caller's values never receive the added display name.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_display_name") && row.getAsString("_data") != null) {
            row.put("_display_name", new File(row.getAsString("_data")).getName());
        }
        // SQLiteDatabase.insert returns -1 on failure, and in that case the returned uri ends in
        // -1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows SQLite changed; the same holds for delete below.
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
