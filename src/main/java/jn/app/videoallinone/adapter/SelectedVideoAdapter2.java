/*
 * Shows the videos the user has picked, each with its title and a thumbnail decoded from the video
 * file. Each row has a cancel button that reports the row's position through IntCallback. The
 * caller can swap in a new list and context with updateItems, which redraws every row.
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
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.model.VideoItem;

public class SelectedVideoAdapter2 extends RecyclerView.Adapter<SelectedVideoAdapter2.SelectedViewHolder> {
    ArrayList<VideoItem> items;
    Context context;
    String fromWhere;
    IntCallback listener;

    public SelectedVideoAdapter2(ArrayList<VideoItem> items, Context context, String fromWhere) {
        this.items = items;
        this.context = context;
        this.fromWhere = fromWhere;
    }

    /**
     * Stores the given list reference and refreshes all rows, since any item may have changed.
     */
    public void updateItems(ArrayList<VideoItem> items, Context context) {
        this.items = items;
        this.context = context;
        notifyDataSetChanged();
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SelectedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_video, null);
        return new SelectedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(SelectedViewHolder holder, final int position) {
        VideoItem item = items.get(position);
        holder.name.setText(item.getTitle());
        // Glide's shared bitmap pool is reused for decoded frames, while a fresh decoder chain is
        // built on every bind.
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // frame decoder used for the video thumbnail
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(6000000);

        // Wrapping the frame decoder in a file descriptor decoder lets Glide decode a still from
        // the video file itself, with ARGB_8888 output preferred.
        com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder videoBitmapDecoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(frameDecoder, bitmapPool,
                com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
        // asBitmap with videoDecoder makes Glide run the chain above on the path. A failed decode
        // shows the default image, and no placeholder is set for the time while it loads.
        Glide.with(context)
                .load(item.getPath())
                .asBitmap()
                .videoDecoder(videoBitmapDecoder)
                .error(R.drawable.ic_default_image)
                .into(holder.artImage);
        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the bound position. This adapter changes nothing itself, so the list
                // stays as it is until updateItems or a notify call.
                listener.onPositionChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        MyTextView name;
        ImageView artImage, cancelImage;
        LinearLayout itemLayout;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.video_name);
            artImage = itemView.findViewById(R.id.art_image);
            cancelImage = itemView.findViewById(R.id.cancel_image);
            itemLayout = itemView.findViewById(R.id.item_vedio);
        }
    }

}
