/*
 * Builds a preview of a video with a chosen song and sends both on to the job that adds or
 * replaces the audio. onCreate reads the from_where, video_path, video_duration and song_path
 * extras, then calls initViews, initPlayer, setupListeners and setupSaveDialog in that order. An
 * ExoPlayer shows the video while a platform MediaPlayer plays the song; the two are kept in step
 * only at start, pause and end. The save dialog forwards the paths, the loop choice, the typed
 * name and the duration unchanged to Show_Progress_Activity. onDestroy frees both players through
 * releasePlayers.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;

/**
 * Previews the video chosen on ReplaceAudioActivity with the chosen song playing alongside it,
 * asks whether the song loops and the output name, then starts Show_Progress_Activity. The
 * "from_where" extra (add music or replace audio) sets the titles and is passed on.
 */
public class AddMusicPreviewActivity extends AppCompatActivity {

    /**
     * Video player, created in initPlayer and set to null once onDestroy releases it.
     */
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    /**
     * Song player; it is null when the song failed to open or after release, so each use of it
     * checks for null first.
     */
    private MediaPlayer songPlayer;

    ImageView backArrow;
    MyTextView toolbarTitle, buttonText;
    RelativeLayout mergeButton, adLayout;
    CheckBox loopCheck;
    Dialog saveDialog;
    AdView adView;

    /**
     * The from_where extra, compared against ADD_MUSIC and REPLACE_AUDIO to pick the titles, the
     * dialog icon and the video volume, and forwarded as EXTRA_OPTION.
     */
    String featureType;
    String videoPath;
    String songPath;
    /**
     * Defaults to 0 when the extra is absent and is forwarded as read.
     */
    int videoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_preview);

        // The interstitial is only requested when a network is available.
        if (MyApplication.isNetworkAvailable(this))
            MyApplication.loadInterstitialAd1(this);

        featureType = getIntent().getStringExtra("from_where");
        videoPath = getIntent().getStringExtra("video_path");
        videoDuration = getIntent().getIntExtra("video_duration", 0);
        songPath = getIntent().getStringExtra("song_path");

        initViews();
        initPlayer();
        setupListeners();
        // setupSaveDialog must run after initViews, because it builds the suggested file name from
        // the toolbar title set there.
        setupSaveDialog();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        toolbarTitle = findViewById(R.id.toolbar_title);
        buttonText = findViewById(R.id.button_text);
        mergeButton = findViewById(R.id.merge_btn);
        loopCheck = findViewById(R.id.loop_check);

        // String.matches treats the key as a regular expression that must cover the whole value;
        // if neither key matches, the toolbar and button keep their layout text.
        if (featureType.matches(ExtraKeys.ADD_MUSIC)) {
            toolbarTitle.setText(getResources().getString(R.string.add_music));
            buttonText.setText(getResources().getString(R.string.add_music));
        } else if (featureType.matches(ExtraKeys.REPLACE_AUDIO)) {
            toolbarTitle.setText(getResources().getString(R.string.replace_audio));
            buttonText.setText(getResources().getString(R.string.replace_audio));
        }

        // The banner is added only when a network is available; otherwise adView stays null, and
        // the lifecycle methods check for that.
        adLayout = findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    /**
     * The video plays in the player view; the song plays beside it. Replace audio mutes the video,
     * since its sound is what the job drops.
     */
    private void initPlayer() {
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();

        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
        // PlayerEventListener receives this player's state changes, including the end of the
        // video, which rewinds both players.
        player.addListener(new PlayerEventListener());
        playerView.setPlayer(player);
        if (featureType.matches(ExtraKeys.REPLACE_AUDIO))
            player.setVolume(0f);
        // Because playWhenReady is set before prepare, the video starts as soon as it has
        // buffered.
        player.setPlayWhenReady(true);
        // The two trailing nulls are ExtractorMediaSource's optional event handler and listener,
        // so load events are not reported to this activity.
        player.prepare(new ExtractorMediaSource(Uri.parse(videoPath),
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), new DefaultBandwidthMeter()),
                new DefaultExtractorsFactory(), null, null));

        // A song the platform player cannot open leaves the preview silent; the job still runs.
        try {
            songPlayer = new MediaPlayer();
            songPlayer.setDataSource(songPath);
            // prepare blocks until the song file is ready, and start then plays it at once,
            // without waiting for the video to buffer.
            songPlayer.prepare();
            songPlayer.start();
        } catch (Exception e) {
            songPlayer = null;
        }
    }

    private void setupListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Looping affects only the preview song. The checkbox is read again on OK and sent as
        // is_loop. Unticked, the song stops at its own end while the video may play on.
        loopCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (songPlayer != null)
                    songPlayer.setLooping(isChecked);
            }
        });

        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both players pause before the dialog opens, so the preview does not keep playing
                // behind it.
                pausePreview();
                saveDialog.show();
            }
        });
    }

    /**
     * The dialog is built once in onCreate and reused on every merge tap, so a typed name and a
     * shown error carry over between openings.
     */
    public void setupSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyEditText fileNameInput = saveDialog.findViewById(R.id.file_name);
        MyTextView okButton = saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
        final MyTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);
        ImageView convertImage = saveDialog.findViewById(R.id.convert_image);
        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);

        // The suggested name is computed once, when the dialog is built, from whichever title
        // initViews set.
        fileNameInput.setText(MediaUtils.createTimestampName(toolbarTitle.getText().toString()));
        // Any value other than ADD_MUSIC gets the replace audio icon.
        convertImage.setImageResource(featureType.matches(ExtraKeys.ADD_MUSIC) ? R.drawable.ic_add_music : R.drawable.ic_replace_audio);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty name is refused; any other text, spaces included, is passed on as
                // typed.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();

                    Intent intent = new Intent(AddMusicPreviewActivity.this, Show_Progress_Activity.class);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, featureType);
                    intent.putExtra("video_path", videoPath);
                    intent.putExtra("song_path", songPath);
                    // This is the checkbox state at the moment of OK, which matches the song's
                    // looping only if the song opened.
                    intent.putExtra("is_loop", loopCheck.isChecked());
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("video_duration", videoDuration);
                    startActivity(intent);
                } else {
                    // The error view and the input are handed to MediaUtils.clearTextOnInputChange
                    // again on each refused OK.
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameInput, errorMessageText);
                }
            }
        });
    }

    /**
     * The null checks let this run after releasePlayers or when the song failed to open; isPlaying
     * limits pause to a song that is playing.
     */
    private void pausePreview() {
        if (player != null)
            player.setPlayWhenReady(false);
        if (songPlayer != null && songPlayer.isPlaying())
            songPlayer.pause();
    }

    /**
     * Nulling both fields after release makes later null checks treat the players as gone.
     */
    private void releasePlayers() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (songPlayer != null) {
            songPlayer.release();
            songPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
        // Leaving the screen pauses both players, and onResume does not restart them.
        pausePreview();
    }

    @Override
    protected void onDestroy() {
        // The players are released before the superclass teardown.
        releasePlayers();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * At the end of the video both rewind and pause, so the next play starts them together.
     */
    class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the video's end triggers this. A shorter song that does not loop stays stopped
            // until then, and a longer or looping song is cut off when the video ends.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
                if (songPlayer != null) {
                    songPlayer.pause();
                    songPlayer.seekTo(0);
                }
            }
        }

        /**
         * The remaining callbacks are required by Player.EventListener and do nothing.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }
}
