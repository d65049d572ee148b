/*
 * Lists image file paths as rounded thumbnails and reports the path of a tapped cell. During
 * binding, Glide loads each thumbnail from its path. The cell's click handler passes that same
 * string to the StringCallback set through setListener.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.SelectableRoundedImageView;
import jn.app.videoallinone.listener.StringCallback;

public class ImageListAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The adapter holds the caller's list by reference, so RecyclerView shows later changes to it
     * only after the adapter is notified of them.
     */
    ArrayList<String> paths;

    StringCallback listener;

    public void setListener(StringCallback listener)
    {
        this.listener = listener;
    }

    public ImageListAdapter(Context context, ArrayList<String> paths) {

        this.paths = paths;
        this.context = context;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateItem(parent, viewType);
    }

    public ImageViewHolder inflateItem(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);

        return new ImageViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindImage((ImageViewHolder) holder,position);
    }

    public void bindImage(ImageViewHolder holder, final int position) {

        // The same default image shows while loading and when loading fails. dontAnimate turns off
        // Glide's fade-in, so a recycled cell does not fade each time it is rebound.
        Glide.with(context).load(paths.get(position)).dontAnimate().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).into(holder.albumImage);

        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // paths is read at click time with the bound position. The listener must be set
                // beforehand because it is not null-checked.
                listener.onStringResult(paths.get(position));

            }
        });

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cellLayout;
        SelectableRoundedImageView albumImage;




        public ImageViewHolder(View itemView) {
            super(itemView);

            cellLayout = (RelativeLayout) itemView.findViewById(R.id.celllayout);
            albumImage = (SelectableRoundedImageView)itemView.findViewById(R.id.album_image);


        }
    }
}
