/*
 * Shows a list of image file paths as frame thumbnails and reports which one the user taps. The
 * caller supplies the path list and later sets an IndexCallback. The RecyclerView then asks for
 * one row per path. Each row loads its image with Glide and forwards a tap as that row's position.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.SelectableRoundedImageView;
import jn.app.videoallinone.listener.IndexCallback;

public class ExtractedFrameAdapter extends RecyclerView.Adapter<ExtractedFrameAdapter.FrameViewHolder> {
    /**
     * Holds the caller's list reference, and the row count follows its size. Any change to the
     * list needs a notify call from outside, because nothing here sends one.
     */
    ArrayList<String> paths;
    Context context;
    String fromWhere;
    IndexCallback listener;

    public ExtractedFrameAdapter(ArrayList<String> paths, Context context, String fromWhere) {
        this.paths = paths;
        this.context = context;
        this.fromWhere = fromWhere;
    }

    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FrameViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extracted_frame, null);
        return new FrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        bindFrame(holder, position);
    }

    public void bindFrame(FrameViewHolder holder, final int position) {
        // The default image shows while the file loads and replaces it if loading fails.
        // dontAnimate stops the fade, so recycled rows swap images at once.
        Glide.with(context)
                .load(paths.get(position))
                .dontAnimate()
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .into(holder.image);

        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the position captured when the row was bound.
                listener.onIndexSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView image;
        LinearLayout frameLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            frameLayout = itemView.findViewById(R.id.item_frame);
        }
    }

}
