/*
 * Lets the user pick one song from the device. onCreate builds the views and the back handler,
 * then starts LoadSongsTask. AudioLoader.loadAll runs in the background and replaces the songs
 * field; showSongs then runs on the main thread and either builds the list or shows the empty
 * layout. Taps come back through AudioItemActionListener: onPlay converts the AudioItem into a
 * VideoItem and finishes with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package jn.app.videoallinone.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.DividerItemDecoration;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.VideoListAdapter2;
import jn.app.videoallinone.listener.AudioItemActionListener;
import jn.app.videoallinone.media.AudioLoader;
import jn.app.videoallinone.model.AudioItem;
import jn.app.videoallinone.model.VideoItem;

/**
 * Lists every song of the media store. A tap hands the song back to ReplaceAudioActivity as a
 * VideoItem under "video", the key its video picker uses too.
 */
public class AllSongListActivity extends AppCompatActivity implements AudioItemActionListener {

    Toolbar toolbar;
    RecyclerView recyclerView;
    VideoListAdapter2 adapter;
    LinearLayout contentLayout;
    LinearLayout emptyLayout;
    ImageView backArrow;
    MyTextView toolbarTitle;
    RelativeLayout adContainer;
    AdView adView;
    /**
     * Starts empty and is replaced as a whole by the background load; showSongs reads it only
     * after that.
     */
    ArrayList<AudioItem> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_song_list);

        initViews();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The task ignores the string argument, and its "Executed" result is not used.
        new LoadSongsTask().execute("");
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.song_list);
        contentLayout = (LinearLayout) findViewById(R.id.main_content_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.choose_song));

        adContainer = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    /**
     * Reads the songs off the main thread; onPostExecute shows them on it.
     */
    private class LoadSongsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            songs = AudioLoader.loadAll(AllSongListActivity.this);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showSongs();
        }
    }

    public void showSongs() {
        // An empty load shows no_data_layout and hides the list.
        if (songs.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            // showSongs runs once per task, so the divider is added only once.
            recyclerView.addItemDecoration(new DividerItemDecoration(this));

            // The song list is for picking: its rows show no share/delete/set as/rename menu.
            adapter = new VideoListAdapter2(this, songs) {
                @Override
                public void onBindViewHolder(VideoViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    holder.itemView.findViewById(R.id.popup_menu).setVisibility(View.GONE);
                }
            };
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);

            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen song. Size is the file's length in bytes, as digits; albumId lets
     * SelectedVideoAdapter show the album art.
     */
    @Override
    public void onPlay(AudioItem item, int position) {
        // For example, a 3,145,728-byte file gives the size "3145728". File.length returns 0 for a
        // missing file, so the size is then "0".
        VideoItem song = new VideoItem(item.id, item.path, item.title, String.valueOf(new File(item.path).length()), item.duration, null);
        song.albumId = item.albumId;

        Intent intent = new Intent();
        intent.putExtra("video", song);
        setResult(RESULT_OK, intent);
        finish();
    }

    // The row menu is hidden, so the four menu actions below never come.
    @Override
    public void onShare(AudioItem item, int position) {
    }

    @Override
    public void onDelete(AudioItem item, int position) {
    }

    @Override
    public void onSetAs(AudioItem item, int position) {
    }

    @Override
    public void onRename(AudioItem item, int position) {
    }

    @Override
    public void onBackPressed() {
        // Overrides back so the caller always gets RESULT_CANCELED; the toolbar arrow also goes
        // through here.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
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
