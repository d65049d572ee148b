/*
 * Lets the user pick one image from the device's media store. onCreate builds the views, fills
 * imagePaths with loadImages, then gives that list to a three-column ImageListAdapter. The adapter
 * reports a tapped path through onStringResult, which returns it to the caller and closes the
 * screen. The banner's resume, pause and destroy follow the activity lifecycle.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.ImageListAdapter;
import jn.app.videoallinone.listener.StringCallback;

/**
 * Grid of the media store's images. A tap hands the image's file path back to the caller as the
 * String extra "image_path" with RESULT_OK; back leaves with RESULT_CANCELED.
 */
public class AllImageListActivity extends AppCompatActivity implements StringCallback {

    ImageView backArrow;
    MyTextView toolbarTitle;
    RecyclerView imageRecycler;
    RelativeLayout adLayout;
    AdView adView;
    ImageListAdapter imageAdapter;
    /**
     * Filled once in onCreate, in the query's order, so index 0 is the most recently added image.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_image_list);

        initViews();
        loadImages();

        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageListAdapter(this, imagePaths);
        imageAdapter.setListener(this);
        imageRecycler.setAdapter(imageAdapter);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.select_image));
        imageRecycler = (RecyclerView) findViewById(R.id.recycler_view);

        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    /**
     * Reads the file path of every image in the media store, newest first.
     */
    private void loadImages() {
        // Only DATA is projected, so column 0 of each row is the file path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty and the grid blank; the cursor is closed once every
        // row has been read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onStringResult(String path) {
        Intent data = new Intent();
        data.putExtra("image_path", path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
