/*
 * Picks a frame layout and the videos that fill it, then starts the combine job. onCreate reads
 * EXTRA_OPTION, builds the views with the frame chooser shown, then sets up the two lists and the
 * click handlers. A frame tap copies its entry from the three parallel arrays into videoType and
 * videoCount and swaps the frame chooser for the video list. Taps on the device list add to
 * selectedVideos up to videoCount, a cancel button removes from it, and the combine button opens
 * the dialog only when the count matches exactly. videoType, videoCount and selectedVideos are
 * what the dialog forwards.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.SelectedVideoAdapter2;
import jn.app.videoallinone.adapter.VideoListAdapter;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.listener.ItemSelectListener;
import jn.app.videoallinone.media.VideoLoader;
import jn.app.videoallinone.model.VideoItem;

/**
 * Combine: the user first chooses one of the frame layouts that Show_Progress_Activity knows,
 * which fixes video_type and how many videos it takes, then taps that many videos in the device
 * list. The picks are listed with a cancel button; with all of them picked, the name dialog starts
 * Show_Progress_Activity.
 */
public class Combine_Frame_Selection_Activity extends AppCompatActivity implements ItemSelectListener, IntCallback {

    // The frame tiles, their video_type and the number of videos each layout takes, index by index.
    int[] frameIds = {R.id.frame_2_horizontal, R.id.frame_2_vertical, R.id.frame_3, R.id.frame_2_top_1_bottom,
            R.id.frame_1_left_2_right, R.id.frame_2_left_1_right, R.id.frame_4, R.id.frame_four_style_1,
            R.id.frame_four_style_2, R.id.frame_four_style_3, R.id.frame_four_style_4, R.id.frame_four_style_5};
    String[] frameTypes = {"2horizontal", "2vertical", "3", "2_top_1_bottom", "1_left_2_right", "2_left_1_right", "4",
            ExtraKeys.fourCombine1, ExtraKeys.fourCombine2, ExtraKeys.fourCombine3, ExtraKeys.fourCombine4, ExtraKeys.fourCombine5};
    /**
     * For example, index 3 maps frame_2_top_1_bottom to "2_top_1_bottom" and three videos; a new
     * layout needs an entry at the same index in all three arrays.
     */
    int[] frameCounts = {2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4};

    LinearLayout frameLayout, videoLayout;
    RecyclerView videoRecycler, selectedRecycler;
    RelativeLayout combineLayout, adLayout;
    ImageView backArrow;
    MyTextView toolbarTitle, pickCountText;
    ArrayList<VideoItem> allVideos, selectedVideos;
    VideoListAdapter videoListAdapter;
    SelectedVideoAdapter2 selectedAdapter;
    AdView adView;
    String fromWhere;
    /**
     * videoType and videoCount are unset until a frame is tapped, so videoType is null and
     * videoCount is 0 before then.
     */
    String videoType;
    int videoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows interstitial slot 2 if the dashboard loaded it.
        MyApplication.getInterstitialAd2();
        setContentView(R.layout.activity_combine_frame_selection);
        fromWhere = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
        initViews();
        setupRecyclers();
        setupClickListeners();
    }

    private void setupRecyclers() {
        // The dashboard asked for the storage permission before opening this screen.
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The device list is loaded once, on the main thread, during onCreate.
        allVideos = VideoLoader.loadAll(this);
        videoListAdapter = new VideoListAdapter(allVideos, this, MediaUtils.combineVideoDir);
        videoListAdapter.setClickListener(this);
        // A video deleted from the row menu leaves the list.
        videoListAdapter.setDeleteListener(new IntCallback() {
            @Override
            public void onPositionChanged(int position) {
                // position indexes allVideos; after the removal, the list is handed back to the
                // adapter.
                allVideos.remove(position);
                videoListAdapter.setVideos(allVideos);
            }
        });
        videoRecycler.setAdapter(videoListAdapter);

        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedVideoAdapter2(selectedVideos, this, fromWhere);
        selectedAdapter.setListener(this);
        selectedRecycler.setAdapter(selectedAdapter);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        for (int i = 0; i < frameIds.length; i++) {
            // Copying the index into a final local gives each tile's listener its own index.
            final int index = i;
            findViewById(frameIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoType = frameTypes[index];
                    videoCount = frameCounts[index];
                    pickCountText.setText(getResources().getString(R.string.select_n_videos, videoCount));
                    // Nothing in this class shows the frame chooser again, so the layout choice
                    // holds until the screen closes.
                    frameLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        combineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count must match exactly; for example, with a three-video frame, two picks
                // get the toast.
                if (selectedVideos.size() != videoCount) {
                    MediaUtils.showCustomToast(Combine_Frame_Selection_Activity.this, getResources().getString(R.string.select_n_videos, videoCount));
                } else {
                    showSaveDialog();
                }
            }
        });
    }

    // A tapped video is added until the layout has all it takes.
    @Override
    public void onItemSelected(VideoItem item) {
        // For example, with videoCount 2, the first two taps add videos and the third shows a
        // toast; the same video can be picked twice.
        if (selectedVideos.size() < videoCount) {
            selectedVideos.add(item);
            selectedAdapter.updateItems(selectedVideos, this);
        } else {
            MediaUtils.showCustomToast(this, getResources().getString(R.string.select_n_videos, videoCount));
        }
    }

    // The cancel button of a picked video removes it.
    @Override
    public void onPositionChanged(int position) {
        selectedVideos.remove(position);
        selectedAdapter.updateItems(selectedVideos, this);
    }

    private void showSaveDialog() {
        // A new dialog is built on each tap, so the suggested name follows whichever video is
        // picked first at that moment.
        final Dialog saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText fileNameInput = (MyEditText) saveDialog.findViewById(R.id.file_name);
        final MyTextView errorMessageText = (MyTextView) saveDialog.findViewById(R.id.error_message_text);
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_combine_video);
        fileNameInput.setText(MediaUtils.createTimestampName(selectedVideos.get(0).getTitle()));

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        };
        saveDialog.findViewById(R.id.cancel_image).setOnClickListener(dismiss);
        saveDialog.findViewById(R.id.cancel_btn).setOnClickListener(dismiss);
        saveDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused.
                if (fileNameInput.getText().toString().isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameInput, errorMessageText);
                } else {
                    saveDialog.dismiss();
                    Intent intent = new Intent(Combine_Frame_Selection_Activity.this, Show_Progress_Activity.class);
                    // COMBINE_VIDEO is sent whatever fromWhere holds; video_type tells
                    // Show_Progress_Activity which layout to build.
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.COMBINE_VIDEO);
                    intent.putExtra("video_type", videoType);
                    intent.putParcelableArrayListExtra("selected_video_list", selectedVideos);
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    startActivity(intent);
                }
            }
        });
        saveDialog.show();
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        frameLayout = (LinearLayout) findViewById(R.id.frame_layout);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        pickCountText = (MyTextView) findViewById(R.id.pick_count_text);
        videoRecycler = (RecyclerView) findViewById(R.id.video_recycler);
        selectedRecycler = (RecyclerView) findViewById(R.id.selected_recycler);
        combineLayout = (RelativeLayout) findViewById(R.id.combine_button);
        toolbarTitle.setText(getResources().getString(R.string.combine_video));
        // Created here, before setupRecyclers passes it to the selected-video adapter.
        selectedVideos = new ArrayList<>();
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // The banner exists only with a network, which is why the lifecycle methods check it.
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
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
