/*
 * Reads rows from the MediaStore external video table, sorted by title, and turns them into
 * VideoItem objects. queryVideos asks for six columns in a fixed order, which readList and
 * readSingle read back by index 0 to 5. Every query drops rows with an empty display name or
 * title, and the readers skip any file whose extension is exactly "gif". The readers close the
 * cursor they receive.
 */
package jn.app.videoallinone.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.model.VideoItem;

public class VideoLoader {

    public static ArrayList<VideoItem> loadAll(Context context) {
        // A null context gives null here, while an empty result gives an empty list.
        if (context != null) {
            Cursor cursor = queryCursor(context, null, null);
            return readList(cursor);
        }
        return null;
    }

    public static ArrayList<VideoItem> loadByPath(Context context, String path) {
        Cursor cursor = queryVideos(context, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{path + "%"}, null);
        return readList(cursor);
    }

    private static Cursor queryVideos(Context context, String selection, String[] selectionArgs, String order) {
        // Both DISPLAY_NAME and TITLE must be non-empty; a caller's selection is appended with
        // AND.
        String selectionStatement = MediaStore.Video.VideoColumns.DISPLAY_NAME + " != '' AND " + MediaStore.Video.VideoColumns.TITLE + " != ''";
        if (!TextUtils.isEmpty(selection)) {
            selectionStatement = MediaStore.Video.VideoColumns.DISPLAY_NAME + " != '' AND " + MediaStore.Video.VideoColumns.TITLE + " != '' AND " + selection;
        }
        System.gc();
        // The order argument is not passed on; results are always sorted by TITLE.
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION},
                selectionStatement,
                selectionArgs,
                MediaStore.Video.VideoColumns.TITLE);
    }

    private static ArrayList<VideoItem> readList(Cursor cursor) {
        ArrayList<VideoItem> items = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(1);
                String extension = MediaUtils.getFileExtension(path);
                // matches requires the whole extension to equal "gif", so only exactly that
                // lowercase extension is skipped.
                if (!extension.matches("gif")) {
                    VideoItem item = new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5));
                    items.add(item);
                }
            }
            while (cursor.moveToNext());
            // The cursor is closed on both the filled and the empty branch.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    // Reads the item of a single-row cursor; with several rows the last non-gif one wins
    public static VideoItem readSingle(Cursor cursor) {
        VideoItem video = new VideoItem();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(1);
                // A null path is skipped before the extension check, so rows without a path never
                // replace the empty default item.
                if (path != null && !MediaUtils.getFileExtension(path).matches("gif")) {
                    video = new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5));
                }
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return video;
    }

    public static Cursor queryCursor(Context context, String selection, String[] selectionArgs) {
        return queryVideos(context, selection, selectionArgs, null);
    }
}
