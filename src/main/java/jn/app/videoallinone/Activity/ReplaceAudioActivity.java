/*
 * Lets the user pick one video and one audio track, each through a picker started for a result,
 * lists both in one RecyclerView, and hands their paths to the preview screen. selectedItems backs
 * the adapter, while selectedVideos and selectedSongs record which kind each pick was. The alpha
 * of each add button marks its slot: 1 means free and 0.7 means taken. The mode from
 * ExtraKeys.EXTRA_OPTION picks the title and icon and is passed to every activity started here.
 * initViews must run before setupRecycler, because it creates the list the adapter receives.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.net.URLConnection;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.SelectedVideoAdapter;
import jn.app.videoallinone.listener.ItemPositionCallback;
import jn.app.videoallinone.model.VideoItem;

public class ReplaceAudioActivity extends AppCompatActivity implements ItemPositionCallback {

    RecyclerView songRecycler;
    RelativeLayout mergeAudioLayout, addVideoLayout, addAudioLayout, adLayout;
    ImageView backArrow, addMusicImage;
    ArrayList<VideoItem> selectedItems;
    ArrayList<VideoItem> selectedVideos;
    ArrayList<VideoItem> selectedSongs;
    AdView adView;
    Bundle intentExtras;
    MyTextView toolbarTitle, btnTitle;
    /**
     * Request codes that onActivityResult uses to tell a video pick from an audio pick.
     */
    int videoRequestCode = 2001;
    int audioRequestCode = 5412;
    String fromWhere;
    SelectedVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd2();
        setContentView(R.layout.activity_replace_audio);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromWhere = intentExtras.getString(ExtraKeys.EXTRA_OPTION);
        }
        initViews();
        setupRecycler();
        setupClickListeners();
    }

    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(llm);
        songRecycler.setHasFixedSize(true);
        adapter = new SelectedVideoAdapter(this, selectedItems);
        adapter.setListener(this);
        songRecycler.setAdapter(adapter);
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
                // Alpha doubles as the selected flag; the exact comparison holds because only 1f
                // and 0.7f are ever assigned.
                if (addVideoLayout.getAlpha() == 1) {
                    Intent intent = new Intent(ReplaceAudioActivity.this, Select_Video_Activity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, fromWhere);
                    startActivityForResult(intent, videoRequestCode);
                } else {
                    MediaUtils.showCustomToast(ReplaceAudioActivity.this, getResources().getString(R.string.video_selected));
                }
            }
        });

        addAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addAudioLayout.getAlpha() == 1) {
                    Intent intent = new Intent(ReplaceAudioActivity.this, AllSongListActivity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, fromWhere);
                    startActivityForResult(intent, audioRequestCode);
                } else {
                    MediaUtils.showCustomToast(ReplaceAudioActivity.this, getResources().getString(R.string.audio_selected));
                }
            }
        });

        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists must be non-empty; only the first video, its duration and the first
                // song are forwarded.
                if (selectedVideos.size() == 0) {
                    MediaUtils.showCustomToast(ReplaceAudioActivity.this, getResources().getString(R.string.no_video_selected));
                } else if (selectedSongs.size() == 0) {
                    MediaUtils.showCustomToast(ReplaceAudioActivity.this, getResources().getString(R.string.no_audio_selected));
                } else {
                    Intent intent = new Intent(ReplaceAudioActivity.this, AddMusicPreviewActivity.class);
                    intent.putExtra("from_where", fromWhere);
                    intent.putExtra("video_path", selectedVideos.get(0).getPath());
                    intent.putExtra("video_duration", selectedVideos.get(0).getDuration());
                    intent.putExtra("song_path", selectedSongs.get(0).getPath());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Guesses the MIME type from the file name alone, so a name with an unknown extension gives
     * null and the method returns false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == videoRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Both pickers return their choice under the "video" key; getExtras must be
                    // non-null whenever data is.
                    VideoItem item = data.getExtras().getParcelable("video");
                    if (item != null) {
                        // The pick goes into both the shared list and the video list, and the add
                        // button is dimmed so a second video is refused with a toast.
                        selectedItems.add(item);
                        selectedVideos.add(item);
                        adapter.setVideos(selectedItems);
                        addVideoLayout.setAlpha(0.7f);
                    }
                }
            }
        }
        if (requestCode == audioRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    VideoItem item = data.getExtras().getParcelable("video");
                    if (item != null) {
                        selectedItems.add(item);
                        // Same as the video branch, except the pick goes into selectedSongs and
                        // the add-audio button is dimmed.
                        selectedSongs.add(item);
                        adapter.setVideos(selectedItems);
                        addAudioLayout.setAlpha(0.7f);
                    }
                }
            }
        }
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        songRecycler = (RecyclerView) findViewById(R.id.song_recycler);
        mergeAudioLayout = (RelativeLayout) findViewById(R.id.merge_audio);
        addAudioLayout = (RelativeLayout) findViewById(R.id.add_audio);
        addVideoLayout = (RelativeLayout) findViewById(R.id.add_video);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        btnTitle = (MyTextView) findViewById(R.id.btn_title);
        addMusicImage = (ImageView) findViewById(R.id.add_music_image);
        selectedItems = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        selectedSongs = new ArrayList<>();

        // Any other mode keeps the layout's default title, button text and icon.
        if (fromWhere.equals(ExtraKeys.ADD_MUSIC)) {
            toolbarTitle.setText(getResources().getString(R.string.add_music));
            btnTitle.setText(getResources().getString(R.string.add_music));
            addMusicImage.setImageResource(R.drawable.ic_add_music);
        } else if (fromWhere.equals(ExtraKeys.REPLACE_AUDIO)) {
            toolbarTitle.setText(getResources().getString(R.string.replace_audio));
            btnTitle.setText(getResources().getString(R.string.replace_audio));
            addMusicImage.setImageResource(R.drawable.ic_replace_audio);
        }


        initAdLayout();
    }

    /**
     * Removes by slot. Each kind holds at most one item, so index 0 of the matching list is the
     * clicked one, and contains decides the kind through VideoItem's equals. Trace: items [video,
     * song], click position 1: the song is not in selectedVideos, selectedSongs empties, add-audio
     * alpha returns to 1, and selectedItems becomes [video]. If a remove throws, the empty catch
     * skips the later steps.
     */
    @Override
    public void onItemClick(VideoItem item, int position) {
        try {
            if (selectedVideos.contains(item)) {
                selectedVideos.remove(0);
                addVideoLayout.setAlpha(1f);
            } else {
                selectedSongs.remove(0);
                addAudioLayout.setAlpha(1f);
            }
            selectedItems.remove(position);
            adapter.setVideos(selectedItems);
        } catch (Exception e) {

        }
    }

    private void initAdLayout() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // A banner is created only when a network is available; otherwise adView stays null, and
        // the lifecycle methods check for that.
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
