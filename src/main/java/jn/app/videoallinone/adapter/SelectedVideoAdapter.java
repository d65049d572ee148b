/*
 * Lists the chosen media items, each with a title, a thumbnail, a type icon and a cancel button.
 * bindVideo picks between video and audio by the MIME type guessed from the path. Video files get
 * a frame that Glide decodes from the file itself. Everything else is treated as audio and gets
 * album art loaded from a URI that MediaUtils builds from albumId. Tapping the cancel icon hands
 * the item and its position to the ItemPositionCallback. setVideos swaps in a new list and rebinds
 * every row.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.net.URLConnection;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.ItemPositionCallback;
import jn.app.videoallinone.model.VideoItem;

public class SelectedVideoAdapter extends RecyclerView.Adapter {


    private Context context;
    ArrayList<VideoItem> videos;

    ItemPositionCallback listener;

    public SelectedVideoAdapter(Context context, ArrayList<VideoItem> videos) {

        this.videos = videos;
        this.context = context;


    }



    public class SelectedVideoViewHolder extends RecyclerView.ViewHolder {
        MyTextView title;
        ImageView videoImage,cancelImage,artImage;
        LinearLayout container;


        public SelectedVideoViewHolder(View itemView) {
            super(itemView);
            title = (MyTextView) itemView.findViewById(R.id.video_name);
            container = (LinearLayout) itemView.findViewById(R.id.item_vedio);
            artImage =(ImageView) itemView.findViewById(R.id.art_image);
            cancelImage = (ImageView) itemView.findViewById(R.id.cancel_image);
            videoImage =(ImageView) itemView.findViewById(R.id.video_image);

            // Forced visible when the holder is created, so the type icon set in bindVideo shows
            // whatever the layout's default is.
            videoImage.setVisibility(View.VISIBLE);



        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public SelectedVideoViewHolder inflateItem(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_video, parent, false);

        return new SelectedVideoViewHolder(v);

    }


    // Decides by the file name's guessed MIME type
    public static boolean isVideoFile(String path) {
        // Starts false, so a null MIME type, a type outside the video family, or any exception all
        // give false. Only a guessed type starting with "video", such as video/mp4, gives true.
        boolean isVideo = false;
        try {
            String mimeType = URLConnection.guessContentTypeFromName(path);
            if (mimeType != null && mimeType.startsWith("video")) {
                isVideo = true;
            }
        } catch (Exception ignored) {

        }
        return isVideo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindVideo((SelectedVideoViewHolder) holder,position);

    }

    public void bindVideo(SelectedVideoViewHolder holder, final int position) {

        holder.title.setText(videos.get(position).getTitle());
        // The whole thumbnail step is wrapped so a failure there is swallowed. The row then keeps
        // its new title and whatever images the recycled view already showed.
        try {


            if(isVideoFile(videos.get(position).getPath())) {


                holder.videoImage.setImageResource(R.drawable.ic_video);

                com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

                // Glide's VideoBitmapDecoder takes a frame time in microseconds, so the thumbnail
                // is the frame about six seconds into the video.
                VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(6000000);

                // Wraps the frame decoder so Glide decodes from the file descriptor, reuses
                // bitmaps from its shared pool and produces ARGB_8888 bitmaps.
                com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder videoBitmapDecoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(frameDecoder,bitmapPool, DecodeFormat.PREFER_ARGB_8888);

                Glide.with(context)
                        .load(videos.get(position).getPath())
                        .asBitmap()
                        .videoDecoder(videoBitmapDecoder).error(R.drawable.ic_default_image).into(holder.artImage);

            } else{

                holder.videoImage.setImageResource(R.drawable.ic_audio);

                // Audio art is requested through the string form of the album-art URI. A missing
                // or unreadable image falls back to the default picture.
                Glide.with(context)
                        .load(MediaUtils.albumArtUriForId(videos.get(position).albumId).toString()).
                        dontAnimate().error(R.drawable.ic_default_image).into(holder.artImage);

            }
        }
        catch (Exception e)
        {

        }



        // The item is read from videos at click time using the bound position. The listener must
        // be set, since it is called without a null check.
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(videos.get(position),position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public void setListener(ItemPositionCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row at once, without per-item change
     * animations.
     */
    public void setVideos(ArrayList<VideoItem> videos)
    {
        this.videos = videos;
        notifyDataSetChanged();

    }


}
