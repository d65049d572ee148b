/*
 * Pages through images given as path strings. For each page it inflates an item layout, loads the
 * image with Glide, and falls back to a default image on error. The inflated view is added to the
 * container and also returned as the page key, which isViewFromObject compares by identity.
 * getItemPosition always returns POSITION_NONE, so setImagePaths makes the pager drop and rebuild
 * every page.
 */
package jn.app.videoallinone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.videoallinone.R;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    ArrayList<String> imagePaths;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the root view returned by instantiateItem; the cast requires item_pager's
        // root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.item_pager, container, false);
        ImageView imageView = (ImageView)v.findViewById(R.id.imageView);
        Glide.with(context)
                .load(imagePaths.get(position))
                .error(R.drawable.ic_default_image)
                .into(imageView);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added for this page.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone after notifyDataSetChanged, so all pages
        // are rebuilt with the current paths.
        return POSITION_NONE;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        notifyDataSetChanged();
    }
}
