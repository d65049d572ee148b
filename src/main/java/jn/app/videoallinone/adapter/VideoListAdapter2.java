/*
 * Lists videos held as AudioItem records, showing title, file size, extension, short duration and
 * album art. Taps go to an AudioItemActionListener. A row tap asks to play the item, and the
 * overflow menu offers rename, share, delete and set-as, each passing the item and its position.
 * setVideos replaces the list and redraws every row. The listener must be set before any tap.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.AudioItemActionListener;
import jn.app.videoallinone.model.AudioItem;

public class VideoListAdapter2 extends RecyclerView.Adapter<VideoListAdapter2.VideoViewHolder> {
    private Context context;
    ArrayList<AudioItem> videos;
    AudioItemActionListener listener;

    /**
     * Keeps the caller's list reference, so setVideos or a notify call is needed for changes to
     * show.
     */
    public VideoListAdapter2(Context c, ArrayList<AudioItem> songs) {
        videos = songs;
        context = c;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView without adding it here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    public void bindVideo(VideoViewHolder holder, final int position) {
        final AudioItem song = videos.get(position);
        holder.title.setText(song.title);

        // show the file size in KB or MB
        float size = new File(song.path).length();
        // Worked sizes: 1536 bytes gives 1.5, which rounds to "2 KB"; 1536000 bytes gives about
        // 1.46, which rounds to "1 MB". Every size sets the text: a missing file counts as 0 bytes
        // and shows "0 KB", and exactly 1048576 bytes shows "1 MB".
        if (size < 1024 * 1024) {
            holder.sizeText.setText(Math.round(size / 1024) + " KB");
        } else {
            holder.sizeText.setText(Math.round(size / (1024 * 1024)) + " MB");
        }
        holder.formatText.setText(MediaUtils.getFileExtension(song.path));
        // The stored duration is divided by 1000 before it is passed to formatDurationShort.
        holder.duration.setText(MediaUtils.formatDurationShort(context, song.duration / 1000));
        // The art comes from a URI built from the item's album id and track id. The default image
        // shows until it loads, and no error image is set.
        Glide.with(context)
                .load(MediaUtils.albumArtUriForTrack(videos.get(position).albumId, videos.get(position).id))
                .placeholder(R.drawable.ic_default_image)
                .dontAnimate()
                .into(holder.albumArt);
        setupPopupMenu(holder, position);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the list at tap time, so after setVideos the tap uses
                // whatever now sits at the bound position.
                listener.onPlay(videos.get(position), position);
            }
        });
    }

    private void setupPopupMenu(VideoViewHolder holder, final int position) {
        holder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.song_extra_menu);
                // Showing the menu before attaching the click listener still works, because menu
                // clicks arrive only after user input.
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each of the four handled menu ids maps to one listener method. Any other
                        // id does nothing.
                        switch (item.getItemId()) {
                            case R.id.rename:
                                listener.onRename(videos.get(position), position);
                                break;
                            case R.id.action_share:
                                listener.onShare(videos.get(position), position);
                                break;
                            case R.id.action_delete:
                                listener.onDelete(videos.get(position), position);
                                break;
                            case R.id.set_as:
                                listener.onSetAs(videos.get(position), position);
                                break;
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        MyTextView title, duration;
        ImageView popupMenuButton, albumArt;
        LinearLayout itemLayout;
        MyTextView sizeText,formatText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            duration = itemView.findViewById(R.id.video_duration);
            albumArt = itemView.findViewById(R.id.albumArt);
            popupMenuButton = itemView.findViewById(R.id.popup_menu);
            itemLayout = itemView.findViewById(R.id.item_vedio);
            sizeText = itemView.findViewById(R.id.video_size);
            formatText = itemView.findViewById(R.id.video_format);
        }
    }

    public void setListener(AudioItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in a new list reference and redraws all rows. After this, positions captured in
     * existing click handlers index into the new list.
     */
    public void setVideos(ArrayList<AudioItem> allVideos) {
        videos = allVideos;
        notifyDataSetChanged();
    }
}
