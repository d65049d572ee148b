/*
 * Lists videos with each one's title, file extension, formatted size, duration and a thumbnail
 * decoded from a video frame. A row tap is routed by the action string given to the constructor.
 * Some actions hand the item to the ItemSelectListener, most start a preview screen with the
 * VideoItem and the action as extras, and several refuse flv files with a toast. A per-row popup
 * menu deletes through MediaUtils with the delete callback, shares through a chooser, or renames
 * the title in MediaStore and replaces the item in the list. updateVideos swaps the list and
 * rebinds every row.
 */
package jn.app.videoallinone.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jn.app.videoallinone.Activity.CropPreviewActivity;
import jn.app.videoallinone.Activity.EffectActivity;
import jn.app.videoallinone.Activity.OverlayPreviewActivity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.Show_Convert_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Create_Gif_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Cut_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Mute_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Resize_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Rotate_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Split_Preview_Activity;
import jn.app.videoallinone.Activity.WatermarkPreviewActivity;
import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.listener.ItemSelectListener;
import jn.app.videoallinone.model.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * The list is shared by binding, the click handlers, delete and rename. It is the caller's own
     * list object, so rename's set() also changes the caller's list. updateVideos replaces the
     * reference.
     */
    ArrayList<VideoItem> videos;
    /**
     * Used to start activities, load thumbnails and read resources. The flv checks cast it to
     * Activity, so those actions need an Activity context.
     */
    Context context;

    /**
     * Passed unchanged to MediaUtils.showDeleteMediaDialog; it stays null if setDeleteListener was
     * never called.
     */
    IntCallback deleteListener;
    /**
     * Receives the tapped item for JOIN, REPLACE_AUDIO and ADD_MUSIC. Those branches skip the call
     * when this is null.
     */
    ItemSelectListener itemClickListener;

    /**
     * Compared with each ExtraKeys constant through String.matches, which treats the constant as a
     * regular expression that must match the whole string. The first matching branch wins, and a
     * value that matches none makes a tap do nothing.
     */
    String action;
    String videoType;



    /**
     * The list is stored as given, not copied.
     */
    public VideoAdapter(ArrayList<VideoItem> videos, Context context, String action) {
        this.videos = videos;
        this.context = context;
        this.action = action;
    }


    public void setDeleteListener(IntCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the COMBINE_VIDEO branch reads this, and it forwards it as "video_type". If this is
     * never called, null is sent.
     */
    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_* attributes are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
        return new VideoViewHolder(v);
    }

    /**
     * Unit label paired with formatSize. It uses the same divisions and the same strict "> 1"
     * tests, so both pick the same step. Returns "B" for 1024 bytes or less.
     */
    public static String getSizeUnit(long size) {
        return (double) size/1024/1024/1024/1024 > 1 ? "TB" :
               (double) size/1024/1024/1024 > 1 ? "GB" :
               (double) size/1024/1024 > 1 ? "MB" :
               (double) size/1024 > 1 ? "KB" : "B";
    }

    /**
     * Scales bytes to the largest 1024-based unit whose value exceeds 1. For example, 1,572,864
     * bytes gives "1.5" (MB). The test is strict: exactly 1,048,576 bytes is not over 1 MB, so it
     * gives "1,024" in KB. At 1024 bytes or below it gives the byte count.
     */
    public static String formatSize(long size)
    {
        final double sizeKB = (double) size / 1024;
        final double sizeMB = (double) size / 1024 / 1024;
        final double sizeGB = (double) size / 1024 / 1024 / 1024;
        final double sizeTB = (double) size / 1024 / 1024 / 1024 / 1024;

        // The pattern groups thousands and keeps at most one decimal place. For example,
        // 5,000,000,000 bytes is about 4.66 GB, shown as "4.7" with unit "GB".
        DecimalFormat dcFormat = new DecimalFormat("#,##0.#");
        return sizeTB > 1 ? dcFormat.format(sizeTB) :
                sizeGB > 1 ? dcFormat.format(sizeGB) :
                sizeMB > 1 ? dcFormat.format(sizeMB) :
                sizeKB > 1 ? dcFormat.format(sizeKB) : dcFormat.format(size);
    }


    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // The item read at bind time is the one the preview branches send. JOIN, REPLACE_AUDIO,
        // ADD_MUSIC and the popup menu read videos.get(position) again when tapped.
        final VideoItem vi = videos.get(position);

        holder.titleView.setText(vi.getTitle());
        // The format column shows the file extension taken from the path.
        holder.formatView.setText(MediaUtils.getFileExtension(vi.getPath()));

        // The size is stored as a string. For example, "2048" parses to 2048 and shows "2 KB". A
        // parse failure or any other exception shows "0 MB".
        try {
            long size = Long.parseLong(vi.getSize());
            holder.sizeView.setText(formatSize(size) + " " + getSizeUnit(size));
        } catch (Exception ex) {
            holder.sizeView.setText("0 MB");
        }

        try {
            // The duration is divided by 1000 before formatting. Any exception shows "0:00"
            // instead.
            holder.durationView.setText(MediaUtils.formatDurationShort(context, (vi.getDuration() / 1000)));
        } catch (Exception ex) {
            holder.durationView.setText("0:00");
        }

        // A new decoder is built on every bind, drawing bitmaps from Glide's shared pool.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // 6,000,000 µs is the frame at 6 seconds.
        int frameTimeMicros = 6000000;

        // Thumbnail taken from the video frame at this time (microseconds)
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(frameTimeMicros);
        // PREFER_ARGB_8888 asks for full-colour 32-bit bitmaps for the thumbnail.
        FileDescriptorBitmapDecoder videoBitmapDecoder = new FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        // The default image shows while the frame loads and stays if decoding fails.
        Glide.with(context)
                .load(vi.getPath())
                .asBitmap()
                .videoDecoder(videoBitmapDecoder)
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .into(holder.thumbnailView);

        // Attaches the delete, share and rename menu for this row's position.
        setupPopupMenu(holder, position);

        // Opens the screen that belongs to the adapter's action
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from this bind. JOIN returns the list's current item at that
                // position rather than starting a screen.
                if (action.matches(ExtraKeys.JOIN)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(videos.get(position));
                    }

                } else if (action.matches(ExtraKeys.CUT)) {

                    // CUT, OMIT and EXTRACT_FRAME all open this screen; the EXTRA_OPTION extra
                    // tells the screen which mode it is in.
                    Intent i = new Intent(context, Show_Cut_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                } else if (action.matches(ExtraKeys.CONVERT)) {

                    // CONVERT and VIDEO_TO_AUDIO share this screen and differ only in
                    // EXTRA_OPTION.
                    Intent i = new Intent(context, Show_Convert_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);


                } else if (action.matches(ExtraKeys.OMIT)) {

                    Intent i = new Intent(context, Show_Cut_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                } else if (action.matches(ExtraKeys.SPLIT)) {

                    // SPLIT, SPEED and VOLUME share this screen and differ only in EXTRA_OPTION.
                    Intent i = new Intent(context, Show_Split_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);
                } else if (action.matches(ExtraKeys.SPEED)) {

                    Intent i = new Intent(context, Show_Split_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);
                } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {

                    Intent i = new Intent(context, Show_Convert_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);
                } else if (action.matches(ExtraKeys.MUTE)) {

                    // MUTE, VIDEO_THUMBNAIL, COMBINE_VIDEO, MIRROR_EFFECT, REVERSE_VIDEO and
                    // BLACK_AND_WHITE all open this screen, keyed by EXTRA_OPTION.
                    Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);
                } else if (action.matches(ExtraKeys.EXTRACT_FRAME)) {

                    Intent i = new Intent(context, Show_Cut_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.RESIZE)) {

                    Intent i = new Intent(context, Show_Resize_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.CREATE_GIF)) {

                    Intent i = new Intent(context, Show_Create_Gif_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {

                    Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.COMBINE_VIDEO)) {

                    Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    i.putExtra("video_type", videoType);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.ROTATE_VIDEO)) {

                    Intent i = new Intent(context, Show_Rotate_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }


                else if (action.matches(ExtraKeys.MIRROR_EFFECT)) {

                    Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.PLAY_NOW)) {
                    // The check uses equals, so it is case-sensitive: only an extension returned
                    // exactly as "avi" or "flv" goes to an external player.
                    String extension = MediaUtils.getFileExtension(vi.getPath());
                    // avi and flv files open in an external player
                    if (extension.equals("avi") || extension.equals("flv")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri videoURI = null;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            videoURI = Uri.fromFile(new File(vi.getPath()));
                        } else {
                            videoURI = FileProvider.getUriForFile(context, MediaUtils.fileProviderAuthority, new File(vi.getPath()));
                        }
                        intent.setDataAndType(videoURI, "video/*");
                        // Grants the receiving player read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(intent);
                    } else {
                        // The in-app player gets the path and a duration string already formatted,
                        // not the VideoItem.
                        String duration = MediaUtils.formatDurationLong(context, vi.getDuration()/ 1000);
                        Intent i = new Intent(context, Play_Now_Activity.class);
                        i.putExtra("play_path", vi.getPath());
                        i.putExtra("video_duration", duration);
                        i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                        context.startActivity(i);
                    }
                }

                else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
                    String extension = MediaUtils.getFileExtension(vi.getPath());
                    // REVERSE_VIDEO, VIDEO_EFFECT, BLACK_AND_WHITE and COLOR_OVERLAY all refuse
                    // flv files with the same toast and start nothing.
                    if (extension.equals("flv")) {
                        MediaUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                        i.putExtra("video", vi);
                        i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                        context.startActivity(i);
                    }
                }

                else if (action.matches(ExtraKeys.VIDEO_EFFECT)) {
                    String extension = MediaUtils.getFileExtension(vi.getPath());
                    if (extension.equals("flv")) {
                        MediaUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.effect_error));
                    } else {
                        // EffectActivity, CropPreviewActivity, OverlayPreviewActivity and
                        // WatermarkPreviewActivity get only the "video" extra, with no
                        // EXTRA_OPTION.
                        Intent i = new Intent(context, EffectActivity.class);
                        i.putExtra("video", vi);
                        context.startActivity(i);
                    }
                }

                else if (action.matches(ExtraKeys.BLACK_AND_WHITE)) {
                    String extension = MediaUtils.getFileExtension(vi.getPath());
                    if (extension.equals("flv")) {
                        MediaUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent i = new Intent(context, Show_Mute_Preview_Activity.class);
                        i.putExtra("video", vi);
                        i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                        context.startActivity(i);
                    }
                }

                else if (action.matches(ExtraKeys.VOLUME)) {

                    Intent i = new Intent(context, Show_Split_Preview_Activity.class);
                    i.putExtra("video", vi);
                    i.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    context.startActivity(i);

                }

                else if (action.matches(ExtraKeys.REPLACE_AUDIO)) {
                    // Like JOIN, REPLACE_AUDIO and ADD_MUSIC hand the item back to the listener
                    // instead of starting a screen. Nothing happens if no listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(videos.get(position));
                    }
                } else if (action.matches(ExtraKeys.ADD_MUSIC)) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(videos.get(position));
                    }
                }
                else if (action.matches(ExtraKeys.CROP_VIDEO)) {
                    Intent i = new Intent(context, CropPreviewActivity.class);
                    i.putExtra("video", vi);
                    context.startActivity(i);

                }
                else if (action.matches(ExtraKeys.COLOR_OVERLAY)) {
                    String extension = MediaUtils.getFileExtension(vi.getPath());
                    if (extension.equals("flv")) {
                        MediaUtils.showCustomToast((Activity) context, context.getResources().getString(R.string.effect_error));
                    } else {
                        Intent i = new Intent(context, OverlayPreviewActivity.class);
                        i.putExtra("video", vi);
                        context.startActivity(i);
                    }
                }

                else if (action.matches(ExtraKeys.VIDEO_WATERMARK)) {

                    Intent i = new Intent(context, WatermarkPreviewActivity.class);
                    i.putExtra("video", vi);
                    context.startActivity(i);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // videos must be non-null; an empty list shows no rows.
        return videos.size();
    }

    /**
     * Replaces the list and rebinds every row. Rename passes the same, already modified list back
     * here only to trigger the rebind.
     */
    public void updateVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        ImageView popupButton;
        LinearLayout itemLayout;
        MyTextView titleView;
        MyTextView durationView;
        MyTextView sizeView;
        MyTextView formatView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (MyTextView) itemView.findViewById(R.id.video_title);
            durationView = (MyTextView) itemView.findViewById(R.id.video_duration);
            sizeView = (MyTextView) itemView.findViewById(R.id.video_size);
            thumbnailView = (ImageView) itemView.findViewById(R.id.albumArt);
            popupButton = (ImageView) itemView.findViewById(R.id.popup_menu);
            itemLayout= (LinearLayout) itemView.findViewById(R.id.item_vedio);
            formatView = (MyTextView) itemView.findViewById(R.id.video_format);
        }


    }

    /**
     * Each tap on the row's menu button builds a new PopupMenu. The position captured here is used
     * for whichever menu item is picked.
     */
    private void setupPopupMenu(VideoViewHolder holder, final int position) {
        holder.popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_video);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_delete:
                                // Hands over the list, the title to show, the position and
                                // deleteListener. Any removal from the list is left to MediaUtils.
                                MediaUtils.showDeleteMediaDialog(context, videos, videos.get(position).getTitle(), position, deleteListener);
                                break;
                            case R.id.popup_song_share:
                                shareVideo(videos.get(position).getPath());
                                break;
                            case R.id.rename:
                                showRenameDialog(videos.get(position), position);
                                break;
                        }
                        // Returning false reports the click as not consumed, although the chosen
                        // action has already run.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Reuses the save-file dialog layout for renaming and prefills it with the current title.
     * Touching outside the dialog does not close it.
     */
    private void showRenameDialog(final VideoItem videoItem, final int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Must follow setContentView so the window is full width and only as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView convert_image = (ImageView) dialog.findViewById(R.id.convert_image);
        ImageView done_image = (ImageView) dialog.findViewById(R.id.done_image);
        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        MyTextView all_done_text = (MyTextView) dialog.findViewById(R.id.all_done_text);
        MyTextView cancel_btn = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView ok_btn = (MyTextView) dialog.findViewById(R.id.ok_btn);
        final MyEditText file_name = (MyEditText) dialog.findViewById(R.id.file_name);
        final MyTextView error_message_text = (MyTextView) dialog.findViewById(R.id.error_message_text);

        all_done_text.setText(context.getResources().getString(R.string.app_name));
        // The done image is hidden and the save icon shown, since this layout also serves other
        // dialogs.
        done_image.setVisibility(View.GONE);
        convert_image.setImageResource(R.drawable.ic_save_file);
        file_name.setText(videoItem.getTitle());

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


            }
        });

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a name made of spaces is accepted as it is.
                String filename = file_name.getText().toString();

                // The dialog stays open with the error shown. The field and error view are handed
                // to MediaUtils.clearTextOnInputChange.
                if (filename.isEmpty()) {
                    error_message_text.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(file_name,error_message_text);
                } else {
                    // The dialog closes before the update, so a failed update gives the user no
                    // message.
                    dialog.dismiss();

                    // Renames the title in the media store, then updates the list
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    // Matches the row by its MediaStore _ID. Only the TITLE column is written; the
                    // path is carried over unchanged.
                    String selection = MediaStore.Video.Media._ID + " =? ";
                    String[] selectionArgs = { Long.toString(videoItem.getId()) };
                    values.put(MediaStore.Video.Media.TITLE, filename);
                    int updCount = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, selection, selectionArgs);
                    // The list changes only when exactly one row was updated. An exception while
                    // rebuilding the item is swallowed, which leaves the list as it was.
                    if (updCount == 1) {
                        try {
                            // Copies every field of the old item except the title, which becomes
                            // the entered name.
                            VideoItem newVideo = new VideoItem(videoItem.getId(), videoItem.getPath(), filename, videoItem.getSize(), videoItem.getDuration(), videoItem.getDetails());
                            videos.set(position, newVideo);
                            updateVideos(videos);
                        } catch (Exception  e) {}
                    }
                }
            }
        });

        dialog.show();
    }


    /**
     * Shares one file through the system chooser. Any exception, such as FileProvider rejecting a
     * path it does not cover, is swallowed, and nothing is shown to the user.
     */
    public void shareVideo(String path) {
        Uri uri = null;
        try
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(path));
            } else {
                uri = FileProvider.getUriForFile(context, MediaUtils.fileProviderAuthority, new File(path));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser title comes from the share string resource; the flag lets the chosen app
            // read the URI.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        }
        catch (Exception e) {}
    }
}
