/*
 * Static helpers for media files on external storage: fixed output folder paths under one root,
 * duration text built from string resources, album-art URIs, delete dialogs, MediaStore cleanup,
 * ringtone assignment, share intents and frame-rate probing. Both delete dialogs call deleteFile,
 * which removes the file and then calls deleteVideoFromMediaStore, which drops the matching video
 * row and asks for a rescan; deleteImage follows the same order through the image table. Every
 * share builds an ACTION_SEND chooser, using a file URI below Android N and a FileProvider URI
 * built with fileProviderAuthority from N on. The only shared state is the static fields.
 */
package jn.app.videoallinone.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.model.VideoItem;

/**
 * Has only static members and is used without an instance; the path constants are fixed when the
 * class is first loaded.
 */
public class MediaUtils {

    /**
     * Passed to FileProvider.getUriForFile by every share on Android N and later, so it must equal
     * the provider authority declared in the manifest. It is public and not final, so reassigning
     * it changes every later share.
     */
    public static String fileProviderAuthority = "jn.app.videoallinone.fileprovider";
    /**
     * Read once at class load, so every folder constant below starts with this root and ends up
     * as, for example, root + "Videoallinone/MyCreation/CutVideo". The trailing separator lets
     * those constants append their relative part directly.
     */
    public static final String storageRootPath = Environment.
            getExternalStorageDirectory() + File.separator;
    /**
     * None of these folder strings ends in a separator (watermarkDir is the only one that does),
     * so callers must add one before a file name.
     */
    public static final String joinVideoDir = storageRootPath + "Videoallinone/MyCreation/JoinVideo";
    public static final String cutVideoDir = storageRootPath + "Videoallinone/MyCreation/CutVideo";
    public static final String convertVideoDir = storageRootPath + "Videoallinone/MyCreation/ConvertVideo";
    public static final String omitVideoDir = storageRootPath + "Videoallinone/MyCreation/OmitVideo";
    public static final String splitVideoDir = storageRootPath + "Videoallinone/MyCreation/SplitVideo";
    public static final String speedVideoDir = storageRootPath + "Videoallinone/MyCreation/SpeedVideo";
    public static final String videoToAudioDir = storageRootPath + "Videoallinone/MyCreation/VideotoAudio";
    public static final String muteVideoDir = storageRootPath + "Videoallinone/MyCreation/MuteVideo";
    public static final String extractFrameDir = storageRootPath + "Videoallinone/MyCreation/ExtractFrame";
    public static final String resizeVideoDir = storageRootPath + "Videoallinone/MyCreation/ResizeVideo";
    public static final String createGifDir = storageRootPath + "Videoallinone/MyCreation/CreateGif";
    /**
     * Its last segment starts with a dot, which hides it under Unix naming. Its parent "Boomerang"
     * differs in letter case from the "BoomeRang" of boomerangDir, so the two strings name
     * different paths.
     */
    public static final String boomerangCaptureDir = storageRootPath + "Videoallinone/MyCreation/Boomerang" + "/" + ".Boomrang Captured Video";
    public static final String boomerangDir = storageRootPath + "Videoallinone/MyCreation/BoomeRang";
    public static final String videoThumbnailDir = storageRootPath + "Videoallinone/MyCreation/VideoThumbnail";
    public static final String combineVideoDir = storageRootPath + "Videoallinone/MyCreation/CombineVideo";
    public static final String rotateVideoDir = storageRootPath + "Videoallinone/MyCreation/RotateVideo";
    public static final String mirrorEffectDir = storageRootPath + "Videoallinone/MyCreation/MirrorEffect";
    public static final String reverseVideoDir = storageRootPath + "Videoallinone/MyCreation/ReverseVideo";
    /**
     * Together with the next two constants these are dot-prefixed working folders nested inside
     * reverseVideoDir, one per stage of the reverse process.
     */
    public static final String reverseVideoSplitDir = storageRootPath + "Videoallinone/MyCreation/ReverseVideo" + "/" + ".VideoSplit";
    public static final String reversePartsReverseDir = storageRootPath + "Videoallinone/MyCreation/ReverseVideo" + "/" + ".VideoPartsReverse";
    public static final String reversePartsJoinDir = storageRootPath + "Videoallinone/MyCreation/ReverseVideo" + "/" + ".VideoPartsJoin";
    public static final String videoEffectDir = storageRootPath + "Videoallinone/MyCreation/VideoEffect";
    /**
     * Like cropTempDir, colorOverlayTempDir and watermarkTempDir, this hidden folder sits inside
     * the output folder of its own feature.
     */
    public static final String videoEffectTempDir = storageRootPath + "Videoallinone/MyCreation/VideoEffect" + "/" + ".TempImages";
    public static final String blackAndWhiteVideoDir = storageRootPath + "Videoallinone/MyCreation/BlackandWhiteVideo";
    public static final String videoVolumeDir = storageRootPath + "Videoallinone/MyCreation/VideoVolume";
    public static final String replaceAudioDir = storageRootPath + "Videoallinone/MyCreation/ReplaceAudio";
    public static final String addMusicDir = storageRootPath + "Videoallinone/MyCreation/AddMusic";
    public static final String cropVideoDir = storageRootPath + "Videoallinone/MyCreation/CropVideo";
    public static final String cropTempDir = storageRootPath + "Videoallinone/MyCreation/CropVideo" + "/" + ".Temp";
    public static final String colorOverlayDir = storageRootPath + "Videoallinone/MyCreation/ColorOverlay";
    public static final String colorOverlayTempDir = storageRootPath + "Videoallinone/MyCreation/ColorOverlay" + "/" + ".Temp";
    public static final String watermarkTempDir = storageRootPath + "Videoallinone/MyCreation/Watermark" + "/" + ".Temp";
    /**
     * Ends with "/", unlike every other folder constant here, so a file name can be appended
     * without another separator.
     */
    public static final String watermarkDir = storageRootPath + "Videoallinone/MyCreation/Watermark" + "/";


    /**
     * Base URI for album art. albumArtUriForId and albumArtUriForTrack append an album id to it.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");


    /**
     * True on API 23 and later, the level from which dangerous permissions are granted at runtime
     * rather than at install time.
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Chooses the short format resource when the total is under one hour, but always passes hours,
     * minutes and seconds in that order, so the resource decides which of them appear. Example:
     * 3725 s gives hours 1, minutes 125/60 = 2 and seconds 5, with the long format. 125 s gives 0,
     * 2 and 5 with the short format.
     */
    public static final String formatDurationShort(final Context context, final long totalSeconds) {
        final int resourceId = totalSeconds / 3600 == 0 ? R.string.durationformatshort : R.string.durationformatlong;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600) / 60;
        final long seconds = totalSeconds % 60;
        return String.format(context.getResources().getString(resourceId), hours, minutes, seconds);
    }

    /**
     * Computes exactly what formatDurationShort computes, so both return the same text for the
     * same input.
     */
    public static final String formatDurationLong(final Context context, final long totalSeconds) {
        final int resourceId = totalSeconds / 3600 == 0 ? R.string.durationformatshort : R.string.durationformatlong;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600) / 60;
        final long seconds = totalSeconds % 60;
        return String.format(context.getResources().getString(resourceId), hours, minutes, seconds);
    }

    /**
     * Always uses the progress format, whatever the length. Example: 59 s gives hours 0, minutes 0
     * and seconds 59.
     */
    public static final String formatProgressDuration(final Context context, final long totalSeconds) {
        final int resourceId = R.string.durationformatprogress;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600) / 60;
        final long seconds = totalSeconds % 60;
        return String.format(context.getResources().getString(resourceId), hours, minutes, seconds);
    }

    /**
     * Appends the id as the last path segment of albumArtUri, giving ".../audio/albumart/<id>".
     */
    public static Uri albumArtUriForId(long albumId) {
        return ContentUris.withAppendedId(albumArtUri,
                albumId);
    }

    /**
     * A negative albumId selects the track's own art path. Otherwise the album id is appended to
     * the album art URI. A null albumId throws when unboxed.
     */
    public static Uri albumArtUriForTrack(Long albumId, Long trackId) {
        if (albumId < 0) {
            // A null trackId is concatenated as the text "null" and does not throw.
            return Uri.parse("content://media/external/audio/media/" + trackId + "/albumart");
        } else {
            return ContentUris.withAppendedId(albumArtUri, albumId);
        }
    }

    /**
     * Shows a delete confirmation for one VideoItem. OK deletes the file at videoItems[position]
     * through deleteFile and calls intCallback only when the file itself was removed. Cancel and
     * the close image just dismiss. The list is never changed here, so removing the item is the
     * callback's job.
     */
    public static void showDeleteMediaDialog(final Context context, final ArrayList<VideoItem> videoItems, final String fileName, final int position, final IntCallback intCallback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView textTitle = (MyTextView) dialog.findViewById(R.id.title);

        MyTextView textMessage = (MyTextView) dialog.findViewById(R.id.msg);
        // The message is the localized prompt, a space, the given fileName and " ?". fileName is
        // display text only, and the file deleted is the one at position.
        textMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + fileName + " ?");

        MyTextView textOk = (MyTextView) dialog.findViewById(R.id.positive_btn);
        MyTextView textCancel = (MyTextView) dialog.findViewById(R.id.negative_btn);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read when OK is tapped, not when the dialog is built, so the list
                // must still hold it at position then. A shorter list throws
                // IndexOutOfBoundsException.
                Boolean isDeleted = MediaUtils.deleteFile(videoItems.get(position).getPath(), context);
                dialog.dismiss();

                // Only the result of File.delete is checked. Whether the MediaStore row was
                // removed does not affect the callback.
                if (isDeleted) {
                    if (intCallback != null) {
                        intCallback.onPositionChanged(position);
                    }
                }


            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * A null path does nothing and shows no toast. Otherwise it finds the audio row whose DATA
     * equals the path, sets the flag matching ringtoneType, writes the path, MIME type and size
     * back, and makes that row's URI the system default for the type.
     */
    public static void setAsRingtone(final Context context, String path, int ringtoneType) {
        if (path != null) {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // Chooses the audio content table for the volume that holds the path. The same URI is
            // used for the lookup, the update and the final default URI.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            String selection = MediaStore.MediaColumns.DATA + "=?";

            Cursor cursor = context.getContentResolver().query(uri, null, selection,
                    new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // The first column of the matched row is taken as the id, and Long.valueOf later
                // parses it, so it must be numeric.
                String audioId = cursor.getString(0);

                // At most one of the three flags is set. Any other ringtoneType still updates the
                // path, MIME type and size but flags nothing.
                if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (ringtoneType == RingtoneManager.TYPE_ALARM) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                }

                context.getContentResolver().update(uri, values,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                // Any Throwable here, such as a SecurityException when system settings may not be
                // written, is printed and ignored.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            ringtoneType,
                            ContentUris.withAppendedId(uri, Long.valueOf(audioId)));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // Runs for every non-null path, whether or not a row matched. The cast requires the
            // context to be an Activity, or it throws ClassCastException.
            MediaUtils.showCustomToast(((Activity) context), context.getResources().getString(R.string.set_success));
        }

    }


    /**
     * Works the same way as showDeleteMediaDialog, but the target is a plain path string at
     * position in filePaths.
     */
    public static void showDeleteFileDialog(final Context context, final ArrayList<String> filePaths, final String fileName, final int position, final IntCallback intCallback) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView textTitle = (MyTextView) dialog.findViewById(R.id.title);

        MyTextView textMessage = (MyTextView) dialog.findViewById(R.id.msg);
        textMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + fileName + " ?");

        MyTextView textOk = (MyTextView) dialog.findViewById(R.id.positive_btn);
        MyTextView textCancel = (MyTextView) dialog.findViewById(R.id.negative_btn);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so filePaths must still hold the path at position.
                Boolean isDeleted = MediaUtils.deleteFile(filePaths.get(position), context);
                dialog.dismiss();

                if (isDeleted) {
                    if (intCallback != null) {
                        intCallback.onPositionChanged(position);
                    }
                }


            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the file first, then removes the MediaStore row whatever the file result was. Only
     * File.delete's result is returned, so a missing file returns false but its stale row is still
     * removed. A null path throws NullPointerException.
     */
    public static Boolean deleteFile(String path, Context context) {
        File file = new File(path);
        Boolean isDeleted = file.delete();
        deleteVideoFromMediaStore(file.getAbsolutePath(), context);
        return isDeleted;
    }

    /**
     * Looks up the video row whose DATA equals the absolute path and deletes only the first match
     * by its id. Any exception, including the one raised when the query returns a null cursor, is
     * swallowed, so the caller never learns whether a row was removed.
     */
    private static void deleteVideoFromMediaStore(String videoPath, Context context) {
        try {
            final String[] projection = new String[]{BaseColumns._ID};
            final String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
            final String[] selectionArgs = new String[]{videoPath};

            final ContentResolver contentResolver = context.getContentResolver();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final Cursor mediaCursor = contentResolver.query(videoUri, projection, selection, selectionArgs, null);

            if (mediaCursor.moveToFirst()) {
                final int columnIndex = mediaCursor.getColumnIndexOrThrow(BaseColumns._ID);
                final long id = mediaCursor.getLong(columnIndex);
                final Uri contentUri = ContentUris.withAppendedId(videoUri, id);
                contentResolver.delete(contentUri, null, null);
                // The rescan runs only when a row was found and deleted.
                notifyVideoScanned(videoPath, context);
            }

            mediaCursor.close();
        } catch (Exception e) {
            // Nothing we can do here
        }
    }

    /**
     * From API 14 it asks MediaScannerConnection to scan the single path, with an empty completion
     * listener, so callers cannot wait for the result. Older releases broadcast
     * ACTION_MEDIA_MOUNTED with a file URI, which requests a rescan of the volume.
     */
    public static void notifyVideoScanned(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + path)));
        }
    }

    /**
     * Appends a space and the current local time in the pattern yyyyMMdd_HHmmss, for example
     * "Clip" becomes "Clip " followed by that 15-character stamp. Two calls within the same second
     * return the same name.
     */
    public static String createTimestampName(String name) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timestamp = dateFormat.format(new Date());
        return name + " " + timestamp;
    }

    /**
     * Clears the error label after every edit of the field. Each call adds another listener and
     * never removes the earlier ones.
     */
    public static void clearTextOnInputChange(EditText etVideoName, TextView tvErrorMsg) {
        final TextView errorVideoName = tvErrorMsg;
        etVideoName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                errorVideoName.setText("");
            }
        });
    }

    /**
     * Returns everything after the last dot. "dir/a.mp4" gives "mp4". A path with no dot gives
     * lastIndexOf -1, so the whole path comes back. "dir.v1/file" gives "v1/file". Empty input
     * gives "", and null throws.
     */
    public static String getFileExtension(String path) {
        if (!path.isEmpty()) {
            int lastIndexOfDot = path.lastIndexOf(".");
            return path.substring(lastIndexOfDot + 1, path.length());
        } else {
            return "";
        }
    }

    /**
     * Exceptions are printed and swallowed, for example when FileProvider rejects a path outside
     * its configured roots or no activity can handle the chooser.
     */
    public static void shareGif(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            // The authority is the FileProvider's declared in the manifest, as in the other shares.
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, fileProviderAuthority,
                    new File(path)));
            context.startActivity(Intent.createChooser(
                    shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareVideo(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, fileProviderAuthority,
                    new File(path)));
            context.startActivity(Intent.createChooser(
                    shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImage(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, fileProviderAuthority,
                    new File(path)));
            context.startActivity(Intent.createChooser(
                    shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the file, then its image row. Any exception thrown in either step makes the method
     * return false, even when the file was already deleted.
     */
    public static boolean deleteImage(Context context, String path) {
        try {
            File file = new File(path);
            Boolean isDeleted = file.delete();
            deleteImageFromMediaStore(path, context);
            return isDeleted;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike the video variant there is no try here, so a null cursor or a failed delete throws to
     * deleteImage, which catches it.
     */
    private static void deleteImageFromMediaStore(String imagePath, Context context) {
        final String[] projection = new String[]{BaseColumns._ID};
        final String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
        final String[] selectionArgs = new String[]{imagePath};

        final ContentResolver contentResolver = context.getContentResolver();
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final Cursor mediaCursor = contentResolver.query(imagesUri, projection, selection, selectionArgs, null);

        if (mediaCursor.moveToFirst()) {
            final int columnIndex = mediaCursor.getColumnIndexOrThrow(BaseColumns._ID);
            final long id = mediaCursor.getLong(columnIndex);
            final Uri contentUri = ContentUris.withAppendedId(imagesUri, id);
            contentResolver.delete(contentUri, null, null);
            notifyImageScanned(imagePath, context);
        }

        mediaCursor.close();
    }

    /**
     * Same scan request as notifyVideoScanned, used after an image row is removed.
     */
    public static void notifyImageScanned(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + path)));
        }
    }


    /**
     * Inflates the custom layout with no parent, so its root layout parameters are not applied,
     * and shows it at the bottom, raised 230 pixels. The activity supplies the inflater and the
     * toast context.
     */
    public static void showCustomToast(Activity activity, String msg) {
        LayoutInflater inflater = activity.getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(msg);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, 230);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Starts at 24 and keeps it when no video track reports KEY_FRAME_RATE. With several video
     * tracks the last one that reports a rate wins. Any failure, such as an unreadable path or a
     * track without a MIME string, returns 0. The extractor is released in every case.
     */
    public static int getVideoFrameRate(String path) {
        int frameRate = 24;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            frameRate = 0;
        } finally {
            extractor.release();
        }
        return frameRate;
    }

    /**
     * A single-button notice. The close image and cancel text are hidden and touching outside does
     * not close it, but the listener runs on every dismissal, including the OK tap.
     */
    public static void showPermissionAlert(Context context, String message, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(listener);
        MyTextView textTitle = (MyTextView) dialog.findViewById(R.id.message_text);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setVisibility(View.GONE);
        MyTextView textOk = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView textCancel = (MyTextView) dialog.findViewById(R.id.cancel_text);
        textCancel.setVisibility(View.GONE);
        textTitle.setText(message);
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Builds the selection by concatenating the ids, so {5, 9} gives "_id IN (5,9)" and an empty
     * array gives "_id IN ()". The rows are queried first and then deleted from the provider, and
     * the loop below deletes each file using paths read from that same cursor. A null cursor
     * returns false with nothing deleted.
     */
    public static boolean deleteAudioFiles(final Context context, long[] audioIds) {
        boolean deleted = false;
        boolean finished;
        Cursor c = null;
        String where;
        String[] projection = new String[]{BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID};
        where = MediaStore.Audio.Media._ID + " IN (";
        for (int i = 0; i < audioIds.length; i++) {
            where += audioIds[i];
            if (i < audioIds.length - 1) {
                where += ",";
            }
        }
        where += ")";

        c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                c.moveToNext();
            }
            // Remove selected tracks from the database
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where,
                    null);
            // Rewinds to the first queried row. The provider rows are already gone at this point,
            // so the file loop depends on this cursor's rows alone.
            c.moveToFirst();
            finished = false;
        } else {
            finished = true;
        }
        // The only exit is the finished branch. Each pass advances one row, and once past the last
        // row the cursor is closed and finished is set, so the next pass sends the change
        // notification and returns.
        while (true) {
            if (finished) {
                context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
                return deleted;
            }
            if (c.isAfterLast()) {
                c.close();
                finished = true;
                continue;
            }
            // Column 1 is DATA in the projection above, the file path of the row.
            String name = c.getString(1);
            final File f = new File(name);
            try {  // File.delete can throw a security exception
                if (!f.delete()) {
                    c.moveToNext();
                    // deleted becomes true once any row is processed, whether File.delete returned
                    // true or false. Only a thrown exception leaves it unchanged for that row.
                    deleted = true;
                } else {
                    c.moveToNext();
                    deleted = true;
                }
            } catch (Exception ex) {
                // On failure, skip to the next file and try again
                c.moveToNext();
                continue;
            }
        }
    }

    /**
     * Looks up the file path of one audio id and shares it through the chooser, as shareVideo
     * does. A null cursor returns silently. An id with no row makes getString throw inside the
     * try, where it is printed.
     */
    public static void shareAudio(Context context, long audioId) {
        String sId = audioId + "";
        Cursor c = null;
        String where;
        String[] projection = new String[]{BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID};
        where = MediaStore.Audio.Media._ID + " IN (" + sId + ")";
        c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
        if (c != null) {
            c.moveToFirst();
        } else {
            return;
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(c.getString(1))) : FileProvider.getUriForFile(context, fileProviderAuthority,
                    new File(c.getString(1))));
            context.startActivity(Intent.createChooser(
                    shareIntent, context.getResources().getString(R.string.share)));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 when the query gives a null cursor or no row matches the path. If several rows
     * match, the loop keeps the id of the last one in title order.
     */
    public static long getAudioIdByPath(Context context, String path) {
        Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{path}, MediaStore.Audio.Media.TITLE + " ASC");
        long audioID = 0;
        if (songCursor != null) {
            while (songCursor.moveToNext()) {
                int idIndex = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                audioID = Long.parseLong(songCursor.getString(idIndex));
            }
        }
        return audioID;
    }


}
