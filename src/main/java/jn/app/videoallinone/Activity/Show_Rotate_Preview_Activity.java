/*
 * Previews a video in ExoPlayer and lets the user pick one of four rotation choices from a
 * RecyclerView list before opening Show_Progress_Activity. OutputFormatAdapter is given this
 * activity as its StringCallback, and onStringResult stores the chosen string in rotateFormat. The
 * rotate button refuses to continue while that string is empty; otherwise it pauses playback and
 * builds a new save dialog. The dialog's OK button forwards the path, file name, duration,
 * rotation string and mode. Playback pauses in onPause and on audio focus loss, and the player is
 * released on back and in onDestroy.
 */
package jn.app.videoallinone.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.OutputFormatAdapter;
import jn.app.videoallinone.listener.StringCallback;
import jn.app.videoallinone.model.VideoItem;

public class Show_Rotate_Preview_Activity extends AppCompatActivity implements StringCallback {
    //Exo Player
    private SimpleExoPlayerView playerView;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    /**
     * Starts true in initViews and is passed to the player when it is built. releasePlayer stores
     * the player's last value here, and focus loss sets it false.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private AudioManager audioManager;
    /**
     * The same instance is used to request focus and to abandon it in onDestroy, so the abandon
     * matches the registration.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new RotateAudioFocusListener();

    MyTextView toolbarTitle;
    RecyclerView rotateTypeRecycler;
    OutputFormatAdapter rotateAdapter;
    RelativeLayout rotateButton;
    ImageView backArrow;

    String mode;
    VideoItem video;
    //Admob
    AdView adView;
    RelativeLayout adLayout;

    //Rotate Format
    String rotateFormat="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rotate_preview);
        //Load Interstialad
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }
        //Get Data from intent
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            video = getIntent().getParcelableExtra("video");
        }
        // initViews must run before initPlayer, which needs audioManager, bandwidthMeter and
        // dataSourceFactory. setListeners needs the views looked up in initViews.
        initViews();
        initPlayer();
        setListeners();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.rotate_video));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed as the TransferListener, so loads through this factory are
        // reported to it.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        rotateTypeRecycler = (RecyclerView) findViewById(R.id.rotate_type_recyceler);
        rotateButton = (RelativeLayout)findViewById(R.id.mute_btn);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        // Four resource strings, shown in this order.
        ArrayList<String> rotateFileFormat = new ArrayList<>();
        rotateFileFormat.add(getResources().getString(R.string.rotate_1));
        rotateFileFormat.add(getResources().getString(R.string.rotate_2));
        rotateFileFormat.add(getResources().getString(R.string.rotate_3));
        rotateFileFormat.add(getResources().getString(R.string.rotate_4));
        // The empty selected format matches rotateFormat's empty start.
        setupRotateList("", rotateFileFormat);
        initAdView();
    }

    private void initAdView() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    /**
     * Uses a vertical LinearLayoutManager. Setting the activity as the adapter's listener routes
     * selections to onStringResult.
     */
    private void setupRotateList(String selectedFormat, ArrayList<String> rotateFileFormat) {
        rotateTypeRecycler.setLayoutManager(new LinearLayoutManager(Show_Rotate_Preview_Activity.this));
        rotateTypeRecycler.setHasFixedSize(true);
        rotateAdapter = new OutputFormatAdapter(rotateFileFormat, Show_Rotate_Preview_Activity.this, selectedFormat);
        rotateAdapter.setListener(Show_Rotate_Preview_Activity.this);
        rotateTypeRecycler.setAdapter(rotateAdapter);
    }

    private void setListeners(){
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty rotateFormat lets the user continue; otherwise a toast asks for
                // a choice.
                if(!rotateFormat.isEmpty()){
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    showSaveDialog();
                }else{
                    MediaUtils.showCustomToast(Show_Rotate_Preview_Activity.this,getResources().getString(R.string.select_formate_error));
                }

            }
        });

    }
    public void showSaveDialog(){
        // A new dialog is built on every call, so the file name is filled in from the title again
        // each time.
        final Dialog saveDialog = new Dialog(Show_Rotate_Preview_Activity.this,R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final MyEditText fileName = (MyEditText)saveDialog.findViewById(R.id.file_name);
        MyTextView okButton = (MyTextView) saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = (MyTextView) saveDialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText = (MyTextView) saveDialog.findViewById(R.id.error_message_text);

        fileName.setText(MediaUtils.createTimestampName(video.getTitle()));

        ImageView convertImage = (ImageView)saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_rotate);

        ImageView cancelImage = (ImageView)saveDialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty name is refused; a name of spaces passes.
                if (!fileName.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(Show_Rotate_Preview_Activity.this,Show_Progress_Activity.class );
                    intent.putExtra("file_path",video.getPath());
                    intent.putExtra("file_name", fileName.getText().toString());
                    intent.putExtra("video_duration",video.getDuration());
                    // Only the rotation string is sent for this operation, with no size extras.
                    // Keys must be read back exactly as written.
                    intent.putExtra("rotate_format",rotateFormat);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION,mode);
                    startActivity(intent);
                }else{
                    // The dialog stays open so the user can correct the name.
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName,errorText);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        // Shown only after all click listeners are attached.
        saveDialog.show();

    }
    @Override
    public void onStringResult(String resultString) {
        // Each callback overwrites the earlier choice; an empty string would block the rotate
        // button again.
        rotateFormat=resultString;
    }

    //Manage Player
    private void initPlayer() {
        // The null check makes repeated calls a no-op while a player exists; releasePlayer resets
        // it to null.
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new RotatePlayerEventListener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            // The video path is parsed as a Uri and read through dataSourceFactory. The null
            // handler and listener mean no source events are delivered.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPath()), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                // A failure here is only logged, and the extractor is released either way.
                extractor.setDataSource(video.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Keeps player.getPlayWhenReady() in playWhenReady, then drops the references so the null check in
            // initPlayer would build a new player.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;

        }
    }

    //Manage On Pause and Resume and back key
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Pauses without releasing; onResume only resumes the ad, so playback does not restart.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onBackPressed has already released the player, this finds null and does nothing.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The player is freed before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }


    //AudioFocus changed listener
    class RotateAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both kinds of loss pause and clear the stored flag. Gain is ignored, so playback
            // never resumes by itself.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }

    //Player Event Listner class
    class RotatePlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The parameter hides the field; focus is requested again on each state change while
            // playing.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                // Rewinds to the start and pauses, so the next play starts from the beginning.
                player.seekTo(0L);
                player.setPlayWhenReady(false);

            }
        }
    }



}
