/*
 * Collects the videos to join and passes them to the joining job. onCreate reads EXTRA_OPTION,
 * then builds the views, the recycler and the click handlers; initViews must run first because it
 * creates selectedVideos, which the adapter is given. selectedVideos is the single list that
 * onActivityResult appends to, onPositionChanged removes from and the save dialog forwards. After
 * each change it is handed back to the adapter through updateItems.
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
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.model.VideoItem;

/**
 * Join: videos are picked one at a time through Select_Video_Activity and listed in pick order,
 * each with a cancel button. With at least two picked, the name dialog starts
 * Show_Progress_Activity, which joins them in that order.
 */
public class Add_Vedio_Activity extends AppCompatActivity implements IntCallback {

    RecyclerView videoRecycler;
    RelativeLayout addVideoLayout, joinVideoLayout, adLayout;
    ImageView backArrow;
    MyTextView toolbarTitle;
    /**
     * Pick order is join order. Duplicates are allowed, since nothing checks whether a video is
     * already listed.
     */
    ArrayList<VideoItem> selectedVideos;
    AdView adView;
    // Select_Video_Activity hands the picked video back under "video" for this code.
    int videoRequestCode = 2001;
    /**
     * The option this screen was opened with; only the adapter reads it, while the picker and
     * Show_Progress_Activity are always sent JOIN.
     */
    String fromWhere;
    SelectedVideoAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows interstitial slot 2 if the dashboard loaded it.
        MyApplication.getInterstitialAd2();
        setContentView(R.layout.activity_add_vedio);
        fromWhere = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
        // initViews must run before setupRecycler, which hands the adapter the list created there.
        initViews();
        setupRecycler();
        setupClickListeners();
    }

    private void setupRecycler() {
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedVideoAdapter2(selectedVideos, this, fromWhere);
        adapter.setListener(this);
        videoRecycler.setAdapter(adapter);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Add_Vedio_Activity.this, Select_Video_Activity.class);
                // The picker is told JOIN whatever fromWhere holds.
                intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.JOIN);
                startActivityForResult(intent, videoRequestCode);
            }
        });

        joinVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero or one video picked, a toast is shown; two or more open the dialog, so
                // three picks, for example, pass.
                if (selectedVideos.size() < 2) {
                    MediaUtils.showCustomToast(Add_Vedio_Activity.this, getResources().getString(R.string.select_two_videos));
                } else {
                    showSaveDialog();
                }
            }
        });
    }

    private void showSaveDialog() {
        // A new dialog is built on each tap, so the name is suggested afresh from whichever video
        // is first at that moment.
        final Dialog saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final MyEditText fileNameInput = (MyEditText) saveDialog.findViewById(R.id.file_name);
        final MyTextView errorMessageText = (MyTextView) saveDialog.findViewById(R.id.error_message_text);
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_join);
        // The suggested name is the first video's title with a timestamp.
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
                    Intent intent = new Intent(Add_Vedio_Activity.this, Show_Progress_Activity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.JOIN);
                    // video_list carries the list in its current order, which is the order the
                    // videos are joined in.
                    intent.putParcelableArrayListExtra("video_list", selectedVideos);
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    startActivity(intent);
                }
            }
        });
        saveDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a missing "video" extra leaves the list unchanged.
        if (requestCode == videoRequestCode && resultCode == RESULT_OK && data != null) {
            VideoItem item = data.getParcelableExtra("video");
            if (item != null) {
                selectedVideos.add(item);
                adapter.updateItems(selectedVideos, this);
            }
        }
    }

    // The cancel button of a listed video removes it.
    @Override
    public void onPositionChanged(int position) {
        // position is the adapter row and indexes selectedVideos directly; for example, removing 1
        // from [A, B, C] leaves [A, C].
        selectedVideos.remove(position);
        adapter.updateItems(selectedVideos, this);
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        videoRecycler = (RecyclerView) findViewById(R.id.video_recycler);
        addVideoLayout = (RelativeLayout) findViewById(R.id.add_video);
        joinVideoLayout = (RelativeLayout) findViewById(R.id.join_video);
        toolbarTitle.setText(getResources().getString(R.string.join));
        selectedVideos = new ArrayList<>();
        initAdLayout();
    }

    private void initAdLayout() {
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
