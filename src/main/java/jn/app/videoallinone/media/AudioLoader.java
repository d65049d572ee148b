/*
 * Reads rows from the MediaStore external audio table and turns them into AudioItem objects.
 * queryAudio always asks for the same eleven columns in a fixed order, and readList and readSingle
 * read them back by index 0 to 10, so the projection and the indices must change together. Every
 * query also drops rows whose title is empty or NULL. Both readers close the cursor they are
 * given, so callers must not use it afterwards.
 */
package jn.app.videoallinone.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.text.TextUtils;

import java.util.ArrayList;

import jn.app.videoallinone.model.AudioItem;

public class AudioLoader {
    private static final long[] EMPTY_LONGS = new long[0];

    public static ArrayList<AudioItem> loadAll(Context context) {
        // With no selection, only the non-empty title filter applies.
        Cursor cursor = queryCursor(context, null, null);
        return readList(cursor);
    }

    public static ArrayList<AudioItem> loadByPath(Context context, String path) {
        ArrayList<AudioItem> data = null;
        try {
            // The trailing % makes this a prefix match on the stored file path, so "/sdcard/Music"
            // matches "/sdcard/Music/a.mp3". Any exception leaves data null, so callers get null
            // rather than an empty list.
            data = readList(queryAudio(context, MediaStore.Audio.AudioColumns.DATA + " LIKE ?", new String[]{path + "%"}, null));
        } catch (Exception e) {

        }
        return data;
    }

    private static Cursor queryAudio(Context context, String selection, String[] selectionArgs, String order) {
        // In SQL, NULL != '' is not true, so rows with a NULL title are excluded as well as empty
        // ones.
        String selectionStatement = "title != '' ";
        if (!TextUtils.isEmpty(selection)) {
            selectionStatement = "title != ''  AND " + selection;
        }
        // The resolver may return a null cursor; readList turns that into an empty list.
        return context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        BaseColumns._ID, AudioColumns.TITLE, AudioColumns.ARTIST,
                        AudioColumns.ALBUM, AudioColumns.DURATION, AudioColumns.TRACK, AudioColumns.ARTIST_ID,
                        AudioColumns.ALBUM_ID, AudioColumns.DATA, AudioColumns.YEAR,AudioColumns.COMPOSER
                },
                selectionStatement,
                selectionArgs,
                order);
    }

    public static Cursor queryCursor(Context context, String selection, String[] selectionArgs) {
        return queryAudio(context, selection, selectionArgs, "");
    }

    // Reads the item of a single-row cursor; with several rows the last one wins
    public static AudioItem readSingle(Cursor cursor) {
        AudioItem item = new AudioItem();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);
                // Duration is read as the MediaStore value in milliseconds.
                int duration = cursor.getInt(4);
                int trackNumber = cursor.getInt(5);
                long artistId = cursor.getInt(6);
                long albumId = cursor.getLong(7);
                String path = cursor.getString(8);
                int year = cursor.getInt(9);
                String composer = cursor.getString(10);

                item = new AudioItem(id, albumId, artistId, title, artist, album, duration, trackNumber, path, year, composer);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * A null or empty cursor gives an empty list; the cursor is closed in either case.
     */
    public static ArrayList<AudioItem> readList(Cursor cursor) {
        ArrayList<AudioItem> items = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);
                int duration = cursor.getInt(4);
                int trackNumber = cursor.getInt(5);
                long artistId = cursor.getInt(6);
                long albumId = cursor.getLong(7);
                String path = cursor.getString(8);
                int year = cursor.getInt(9);
                String composer = cursor.getString(10);

                AudioItem item = new AudioItem(id, albumId, artistId, title, artist, album, duration, trackNumber, path, year, composer);
                items.add(item);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }
}
