/*
 * Lists device videos with title, size, extension, duration and a thumbnail, and offers share,
 * delete and rename from a popup menu on each row. bindVideoItem fills each row and calls
 * setupMenu, whose menu handler sends the choice to shareVideo, MediaUtils.showDeleteMediaDialog
 * or showRenameDialog. Renaming writes the new title to the MediaStore and, if exactly one row
 * changed, replaces the list entry and rebinds through setVideos. Row taps go to the optional
 * ItemSelectListener. The IntCallback for deletes is handed to the delete dialog.
 */
package jn.app.videoallinone.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.listener.ItemSelectListener;
import jn.app.videoallinone.model.VideoItem;

public class VideoListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Held by reference. The rename path changes it in place with set, so whoever passed the list
     * in sees renamed entries too.
     */
    ArrayList<VideoItem> videos;
    String path;
    String filterText;
    ItemSelectListener clickListener;
    IntCallback deleteListener;


    public void setDeleteListener(IntCallback deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    public void setClickListener(ItemSelectListener listener)
    {
        clickListener = listener;
    }

    public void setFilterText(String text)
    {
        this.filterText = text;
    }

    public VideoListAdapter(ArrayList<VideoItem> videos, Context context,String path)
    {
        this.videos = videos;
        this.context = context;
        this.path = path;

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public VideoViewHolder inflateItem(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the root's XML layout_ attributes are not applied.
        // RecyclerView gives the view default layout params when it adds it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);

        return new VideoViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindVideoItem((VideoViewHolder) holder,position);

    }

    // Unit for a size in bytes; "B" when it is not above 1 KB
    public static String unitFor(long value) {
        String unit;
        // Comparisons are strict, so a value exactly on a boundary falls to the smaller unit.
        // 1,048,576 bytes is not above 1 MB and is reported in KB, and 1024 bytes or fewer in
        // bytes.
        if ((value/ 1024.0 / 1024.0 / 1024 / 1024)>1) {
            unit = "TB";

        } else if ((value/ 1024.0 / 1024.0 / 1024)>1) {
            unit = "GB";

        } else if ((value/ 1024.0 / 1024.0)>1) {
            unit = "MB";

        } else
        if ((value/ 1024.0)>1) {
            unit = "KB";

        }
        else {
            unit = "B";

        }

        return unit;
    }

    // Number part of a size in bytes, matching unitFor
    public static String formatSize(long value) {
        // Computes every scale first, then formats the largest one above 1 with "#,##0.#", which
        // adds grouping commas and at most one decimal. For example, 5,000,000 bytes gives sizeMB
        // of about 4.77, printed as "4.8", and unitFor adds "MB".
        String formattedSize= "";

        double sizeKB = value / 1024.0;
        double sizeMB = value / 1024.0 / 1024.0;
        double sizeGB = value / 1024.0 / 1024.0 / 1024;
        double sizeTB = value / 1024.0 / 1024.0 / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");


        if (sizeTB > 1) {

            formattedSize = decimalFormat.format(sizeTB);

        } else if (sizeGB > 1) {

            formattedSize = decimalFormat.format(sizeGB);

        } else if (sizeMB > 1) {
            formattedSize = decimalFormat.format(sizeMB);

        } else if (sizeKB > 1) {
            formattedSize = decimalFormat.format(sizeKB);

        } else {
            // No scale is above 1, so the raw byte count uses the same pattern: 999 gives "999",
            // and 0 gives "0".
            formattedSize = decimalFormat.format(value);

        }


        return formattedSize;
    }

    /**
     * Fills the text fields from the VideoItem at this position, starts an asynchronous Glide
     * thumbnail load, wires the popup menu, and sets a row click that reads the item again at tap
     * time.
     */
    public void bindVideoItem(VideoViewHolder holder, final int position) {


        VideoItem item = videos.get(position);

        holder.title.setText(item.getTitle());

        // Size is stored as text. A value that is not a base-10 long, or is null, makes parseLong
        // throw, and nothing here catches it.
        long videoSize = (Long.parseLong(item.getSize()));

        // The number and the unit come from the same byte count, so they always agree, for example
        // "4.8 MB".
        holder.sizeText.setText(formatSize(videoSize)+" "+unitFor(videoSize));

        holder.formatText.setText(MediaUtils.getFileExtension(item.getPath()));

        // The stored duration is divided by 1000 before formatting, so 125,000 becomes 125.
        holder.duration.setText(MediaUtils.formatDurationShort(context, item.getDuration() /1000));

        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        // The frame time is in microseconds, so the thumbnail is taken about six seconds into the
        // video.
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(6000000);

        com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder videoBitmapDecoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(frameDecoder,bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        // The default image shows while decoding and also replaces the thumbnail if decoding
        // fails.
        Glide.with(context)
                .load(item.getPath())
                .asBitmap()
                .videoDecoder(videoBitmapDecoder).error(R.drawable.ic_default_image).placeholder(R.drawable.ic_default_image).into(holder.albumArt);

        setupMenu(holder,position);

        // clickListener is optional, so a tap with no listener set does nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null) {
                    clickListener.onItemSelected(videos.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public void setVideos(ArrayList<VideoItem> videos)
    {
        this.videos = videos;
        notifyDataSetChanged();

    }




    /**
     * Builds a new PopupMenu, anchored to the icon, each time the menu icon is tapped. Its
     * handlers use the position captured when the row was bound.
     */
    private void setupMenu(VideoListAdapter.VideoViewHolder holder, final int position) {


        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_video);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_share:

                                shareVideo(videos.get(position).getPath());
                                break;
                            case R.id.popup_song_delete:
                                // This adapter does not remove anything from videos itself for a
                                // delete. It passes the list, title, position and deleteListener
                                // to MediaUtils.
                                MediaUtils.showDeleteMediaDialog(context,videos,videos.get(position).getTitle(),position,deleteListener);
                                break;
                            case R.id.rename:
                                  showRenameDialog(videos.get(position),position);
                                break;

                            default:
                                break;
                        }
                        // Returning false tells PopupMenu that this listener did not consume the
                        // click.
                        return false;
                    }
                });

                popup.show();

            }
        });
    }

    /**
     * Reuses the save-file dialog layout. It puts the current title in the name field, hides
     * done_image and shows the app name as the heading. The cancel button and cancel icon both
     * close the dialog without changes, and touching outside does not close it.
     */
    private void showRenameDialog(final VideoItem videoItem,final int position) {

        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);

        MyTextView allDoneText = (MyTextView) dialog.findViewById(R.id.all_done_text);
        final MyEditText fileName = (MyEditText) dialog.findViewById(R.id.file_name);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_btn);
        ImageView doneImage = (ImageView) dialog.findViewById(R.id.done_image);

        doneImage.setVisibility(View.GONE);
        MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_btn);

        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);

        allDoneText.setText(context.getResources().getString(R.string.app_name));




        convertImage.setImageResource(R.drawable.ic_save_file);
        fileName.setText(videoItem.getTitle());


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();


            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();



            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String newName = fileName.getText().toString();

                // Only an empty string is rejected. The dialog stays open with the error shown,
                // and MediaUtils.clearTextOnInputChange receives the field and the error view.
                if(newName.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName,errorMessageText);
                }
                else
                {
                    // The dialog closes before the update runs, so nothing is shown to the user if
                    // the update changes no rows.
                    dialog.dismiss();
                    // Store the new title in the MediaStore, then update the list entry
                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues value = new ContentValues();

                    // The row is chosen by _ID equal to the item's id, passed as a bound argument
                    // rather than joined into the SQL.
                    String selection = MediaStore.Video.Media._ID + " =? ";
                    String[] selectionArgs = {Long.toString(videoItem.getId())};
                    value.put(MediaStore.Video.Media.TITLE, newName);
                    int updatedRows = contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, value, selection, selectionArgs);
                    // Exactly one updated row counts as success. Zero rows leaves the list and the
                    // screen unchanged.
                    if (updatedRows == 1) {
                        try {


                            // The new VideoItem copies every other field and carries only the new
                            // title. The path is unchanged, so the file on disk keeps its name and
                            // only the MediaStore TITLE changes.
                            VideoItem item = new VideoItem(videoItem.getId(), videoItem.getPath(), newName, videoItem.getSize(), videoItem.getDuration(),videoItem.getDetails());

                            videos.set(position,item);
                            // Called with the same list that was just changed in place, so its
                            // only effect here is notifyDataSetChanged.
                            setVideos(videos);


                        } catch (Exception e) {

                        }
                    }

                }
            }
        });




        dialog.show();

    }


    public void shareVideo(String path) {

        Uri uri;

        try{


            if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.N)
            {
                uri = Uri.fromFile(new File(path));
            }else{
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths. The catch below swallows that, so nothing is shared.
                uri = FileProvider.getUriForFile(context,MediaUtils.fileProviderAuthority,new File(path));
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM,  uri);
            shareIntent.setType("video/*");
            // Grants the receiving app read access to the content URI for this share only.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Wrapping in a chooser makes the system show the app picker each time, titled with
            // the share string.
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        }

        catch (Exception e)
        {

        }


    }



    public class VideoViewHolder extends RecyclerView.ViewHolder {
        MyTextView title,duration,sizeText,formatText;
        ImageView popupMenu,albumArt;
        LinearLayout container;



        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (MyTextView) itemView.findViewById(R.id.video_title);
            duration = (MyTextView) itemView.findViewById(R.id.video_duration);
            albumArt=(ImageView) itemView.findViewById(R.id.albumArt);
            popupMenu=(ImageView) itemView.findViewById(R.id.popup_menu);
            container = (LinearLayout) itemView.findViewById(R.id.item_vedio);
            sizeText = (MyTextView) itemView.findViewById(R.id.video_size);
            formatText = (MyTextView) itemView.findViewById(R.id.video_format);
        }
    }

}
