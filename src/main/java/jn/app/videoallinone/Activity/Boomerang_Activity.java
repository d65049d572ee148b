/*
 * Previews a recorded clip in ExoPlayer and hands it on for boomerang processing. onCreate reads
 * video_title, video_path and video_duration from the intent, builds the player for that path, and
 * wires the back arrow and the boomerang button. The button pauses playback and opens a file-name
 * dialog. A non-empty name starts Show_Boomerang_Progress_Activity with the path, name and
 * duration, then closes this screen. The lifecycle callbacks, the audio-focus listener and the
 * end-of-playback handler share the playWhenReady flag to decide whether playback continues.
 * Leaving with back deletes the source file and releases the player.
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
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.IOException;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;

public class Boomerang_Activity extends AppCompatActivity {

    private SimpleExoPlayerView playerView;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;

    private SimpleExoPlayer player;

    /**
     * Set by onPause and cleared by onResume, so a resume only touches the player after a real
     * pause.
     */
    boolean paused = false;
    /**
     * Remembers whether playback should run across pauses, release and focus loss; initViews
     * starts it as true.
     */
    private boolean playWhenReady;

    ImageView backArrow;
    String videoTitle;
    String videoPath;
    RelativeLayout boomerangButton;

    AdView adView;
    RelativeLayout adContainer;
    MyTextView titleView;
    /**
     * Forwarded unchanged to the progress screen; a missing extra leaves it 0, as Bundle.getInt
     * defaults to 0.
     */
    int videoDuration;

    private AudioManager audioManager;
    /**
     * Created once with the activity, so the same instance is used to request focus and later to
     * abandon it in onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang);

        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(Boomerang_Activity.this);
        }
        // Without extras the title, path and duration keep their defaults of null, null and 0.
        if (getIntent().getExtras() != null) {
            videoTitle = getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }

        initViews();
        setupListeners();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Set before initPlayer, which passes it to the player, so the clip starts as soon as it
        // is ready.
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        boomerangButton = findViewById(R.id.boomrang_fl_btn);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.boomerang));
        backArrow = findViewById(R.id.back_arrow);

        // The bandwidth meter doubles as the transfer listener; the cast relies on
        // DefaultBandwidthMeter also implementing TransferListener.
        dataSourceFactory = new DefaultDataSourceFactory(Boomerang_Activity.this, Util.getUserAgent(Boomerang_Activity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // Must run after audioManager, bandwidthMeter and dataSourceFactory are assigned above,
        // because initPlayer uses all three.
        initPlayer();

        setupAdLayout();

    }

    private void setupAdLayout() {
        adContainer = findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(Boomerang_Activity.this)) {
            adView = MyApplication.createBannerAd(Boomerang_Activity.this);
            adContainer.addView(adView);
        }
    }

    private void setupListeners() {

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        boomerangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Pauses the preview so the clip does not keep playing behind the dialog.
                    player.setPlayWhenReady(false);
                }
                showSaveDialog();
            }
        });
    }

    //ask for the output file name
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyTextView okButton = dialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = dialog.findViewById(R.id.cancel_btn);

        final MyEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final MyTextView errorMessage = dialog.findViewById(R.id.error_message_text);

        // Prefilled with a timestamped name built from the app name, so OK works without any
        // typing.
        fileNameInput.setText(MediaUtils.createTimestampName(getResources().getString(R.string.app_name)));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_boomerang);

        ImageView imageClose = dialog.findViewById(R.id.cancel_image);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typedFileName = fileNameInput.getText().toString();

                // An empty name keeps the dialog open and shows the error text instead of moving
                // on.
                if (!typedFileName.isEmpty()) {
                    dialog.dismiss();
                    Intent intent = new Intent(Boomerang_Activity.this, Show_Boomerang_Progress_Activity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, "boomerang_video");
                    intent.putExtra("file_name", typedFileName);
                    intent.putExtra("file_path", videoPath);
                    intent.putExtra("video_duration", videoDuration);
                    startActivity(intent);
                    // This calls finish directly rather than onBackPressed, so the source file is
                    // kept for the progress screen to read.
                    finish();
                } else {
                    errorMessage.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameInput, errorMessage);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //init player
    private void initPlayer() {
        // The null check makes repeated calls no-ops while a player exists; releasePlayer resets
        // it to null.
        if (player == null) {

            // Transient focus is requested because the clip is short; the listener pauses playback
            // if focus is lost.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);

            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());

            player.addListener(new Boomerang_Activity.PlayerEventListener());

            playerView.setPlayer(player);

            // Set before prepare, so the saved play state decides whether playback begins once
            // buffering finishes.
            player.setPlayWhenReady(playWhenReady);

            player.prepare(new ExtractorMediaSource(Uri.parse(videoPath),
                    this.dataSourceFactory, new DefaultExtractorsFactory(), null, null));

            // An unreadable path only prints the IOException, and the extractor is released
            // whether or not setDataSource succeeded.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    //release player
    private void releasePlayer() {
        if (player != null) {
            // The play state is saved before release so a later initPlayer can restore it.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Playback stopped by onPause goes on as it was.
        if (paused && player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
        // Cleared after each resume so a second onResume without a pause leaves the player alone.
        paused = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (player != null) {
            // The user's choice is saved before forcing a pause. A playing clip saves true and
            // resumes; a paused one saves false and stays paused.
            playWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before focus is abandoned, so no playback continues without
        // focus.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back discards the recording by deleting its file; a missing file is
        // skipped.
        if (videoPath != null) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        releasePlayer();
        super.onBackPressed();
    }

    int frameCount = 0;

    /**
     * Of all the callbacks, only onPlayerStateChanged acts; the rest are empty.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // The parameter hides the field of the same name. Focus is re-requested whenever
            // playback is wanted, such as when the user presses play after a focus loss.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    }

    /**
     * Both transient and permanent losses pause the player and clear the shared flag, so onResume
     * will not restart it. Focus gains do nothing, and playback stays paused until the user plays
     * again.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }
}
