/*
 * Plays one video in an ExoPlayer view and, when the user taps the action button, pauses it and
 * asks for an output file name before starting Show_Progress_Activity. The intent extras decide
 * the screen: the feature key sets the title, the button text and the dialog icon, and the "video"
 * item supplies the path, duration and title. For the mute feature a range seekbar seeks the
 * player while it is dragged, and the chosen range is sent on. The player, the audio-focus
 * listener and the last settled range are fields shared by the lifecycle methods and the inner
 * listeners.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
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

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CrystalRangeSeekbar;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.NumberPairCallback;
import jn.app.videoallinone.listener.NumberPairListener;
import jn.app.videoallinone.model.VideoItem;

/**
 * Preview screen for one video before a feature runs. The feature comes from the
 * ExtraKeys.EXTRA_OPTION extra and sets the titles, the dialog icon and which extras go to
 * Show_Progress_Activity.
 */
public class Show_Mute_Preview_Activity extends AppCompatActivity {
    /**
     * Created only by initPlayer and set back to null by releasePlayer, so every callback checks
     * for null because a back press releases it before the activity is destroyed.
     */
    private SimpleExoPlayer player;

    private AudioManager audioManager;

    /**
     * Starts true in initViews, is copied back from the player on release, and is forced false
     * when audio focus is lost.
     */
    private boolean playWhenReady;
    private DefaultTrackSelector trackSelector;

    RelativeLayout muteButton;

    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private SimpleExoPlayerView playerView;

    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    VideoItem videoItem;

    /**
     * Last range reported by the final-value listener; onRangeChanged compares live values with
     * these to tell which thumb moved, and a max of 0 means no range has been settled yet.
     */
    long selectedMinMs = 0, selectedMaxMs = 0;

    ImageView backArrow;
    LinearLayout rangeSelectLayout;
    CrystalRangeSeekbar rangeSeekbar;

    MyTextView minValueText, maxValueText, buttonText, toolbarTitle;

    RelativeLayout adLayout;

    String featureType;

    Dialog saveDialog;

    /**
     * Stays empty unless the feature is ExtraKeys.COMBINE_VIDEO.
     */
    String videoType = "";

    AdView adView;

    /**
     * Built in the constructor so that the request in initPlayer and the abandon in onDestroy use
     * the same listener instance.
     */
    public Show_Mute_Preview_Activity() {
        audioFocusListener = new AudioFocusListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_mute_preview);

        if (MyApplication.isNetworkAvailable(this))
            MyApplication.loadInterstitialAd1(this);

        // The screen expects both EXTRA_OPTION and "video": initViews and setupSaveDialog
        // dereference featureType and videoItem without null checks.
        if (getIntent().getExtras() != null) {
            featureType = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            videoItem = getIntent().getParcelableExtra("video");

            // video_type is read only for the combine feature; for every other feature it keeps
            // its empty default.
            if (featureType.matches(ExtraKeys.COMBINE_VIDEO)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }

        // Order matters: initViews creates the data source factory and seekbar that initPlayer and
        // setupListeners use, and setupListeners touches the player that initPlayer creates.
        initViews();
        initPlayer();
        setupListeners();
        setupSaveDialog();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed as the transfer listener, and the resulting factory feeds
        // the ExtractorMediaSource built in initPlayer.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        buttonText = findViewById(R.id.button_text);
        muteButton = findViewById(R.id.mute_btn);
        backArrow = findViewById(R.id.back_arrow);
        rangeSelectLayout = findViewById(R.id.range_select_linear);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        toolbarTitle = findViewById(R.id.toolbar_title);

        // The bar spans 0 to the video's duration, in the same units the range callbacks later
        // pass to seekTo as milliseconds.
        rangeSeekbar.setMinValue(0f);
        rangeSeekbar.setMaxValue((float) videoItem.getDuration());

        // An option that matches none of these branches keeps whatever title and button text the
        // layout defines.
        if (featureType.matches(ExtraKeys.MUTE)) {
            toolbarTitle.setText(getResources().getString(R.string.mute));
            buttonText.setText(getResources().getString(R.string.mute));

            // For .mkv files the range row is hidden, but the OK handler still sends the bar's
            // current selection as min_value and max_value.
            if (MediaUtils.getFileExtension(videoItem.getPath()).equals("mkv"))
                rangeSelectLayout.setVisibility(View.GONE);
            else
                rangeSelectLayout.setVisibility(View.VISIBLE);
        } else if (featureType.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            toolbarTitle.setText(getResources().getString(R.string.video_thumbnail));
            buttonText.setText(getResources().getString(R.string.video_thumbnail));
        } else if (featureType.matches(ExtraKeys.COMBINE_VIDEO)) {
            toolbarTitle.setText(getResources().getString(R.string.combine_video));
            buttonText.setText(getResources().getString(R.string.combine_video));
        } else if (featureType.matches(ExtraKeys.MIRROR_EFFECT)) {
            toolbarTitle.setText(getResources().getString(R.string.mirror_effect));
            buttonText.setText(getResources().getString(R.string.mirror_effect));
        } else if (featureType.matches(ExtraKeys.REVERSE_VIDEO)) {
            toolbarTitle.setText(getResources().getString(R.string.reverse_video));
            buttonText.setText(getResources().getString(R.string.reverse_video));
        } else if (featureType.matches(ExtraKeys.BLACK_AND_WHITE)) {
            toolbarTitle.setText(getResources().getString(R.string.black_white));
            buttonText.setText(getResources().getString(R.string.black_white));
        }

        setupAdLayout();
    }

    /**
     * The banner is added only if the network is up at creation time; otherwise adView stays null
     * and the lifecycle methods skip it.
     */
    private void setupAdLayout() {
        adLayout = findViewById(R.id.addlayout);

        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    private void setupListeners() {
        rangeSeekbar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override
            public void onRangeChanged(Number min, Number max) {
                long minMs = (long) min; // Objects must be cast to typed values
                long maxMs = (long) max;

                // Values are divided by 1000 before formatting, so a thumb at 65000 ms is
                // formatted from 65.
                minValueText.setText(MediaUtils.formatDurationLong(Show_Mute_Preview_Activity.this, minMs / 1000));
                maxValueText.setText(MediaUtils.formatDurationLong(Show_Mute_Preview_Activity.this, maxMs / 1000));

                // Example: after a settled range of 2000 to 8000, dragging the left thumb to 3000
                // seeks to 3000 only, because maxMs still equals 8000; before any range is
                // settled, dragging the right thumb alone seeks nowhere, since minMs stays 0 and
                // selectedMaxMs is 0.
                if (selectedMinMs != minMs)
                    player.seekTo(minMs);

                if (selectedMaxMs != 0 && selectedMaxMs != maxMs)
                    player.seekTo(maxMs);
            }
        });

        // Runs when a drag ends, storing the baseline that the next onRangeChanged compares
        // against.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new NumberPairListener() {
            @Override
            public void onRangeSet(Number min, Number max) {
                selectedMinMs = (long) min;
                selectedMaxMs = (long) max;
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Playback is paused first so that the video does not keep running behind the dialog.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null)
                    player.setPlayWhenReady(false);

                saveDialog.show();
            }
        });
    }

    /**
     * The dialog is built once in onCreate and reused, so any name the user typed is still there
     * the next time it is shown.
     */
    public void setupSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyEditText fileNameInput = saveDialog.findViewById(R.id.file_name);
        MyTextView okButton = saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
        MyTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);

        // The suggested name is derived from the video's title through
        // MediaUtils.createTimestampName.
        fileNameInput.setText(MediaUtils.createTimestampName(videoItem.getTitle()));

        ImageView convertImage = saveDialog.findViewById(R.id.convert_image);

        if (featureType.matches(ExtraKeys.MUTE)) {
            convertImage.setImageResource(R.drawable.ic_mute);
        } else if (featureType.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            convertImage.setImageResource(R.drawable.ic_video_thumb);
        } else if (featureType.matches(ExtraKeys.COMBINE_VIDEO)) {
            convertImage.setImageResource(R.drawable.ic_combine_video);
        } else if (featureType.matches(ExtraKeys.MIRROR_EFFECT)) {
            convertImage.setImageResource(R.drawable.ic_mirror_effect);
        } else if (featureType.matches(ExtraKeys.REVERSE_VIDEO)) {
            convertImage.setImageResource(R.drawable.ic_reverse);
        } else if (featureType.matches(ExtraKeys.BLACK_AND_WHITE)) {
            convertImage.setImageResource(R.drawable.ic_black_white);
        }

        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        // An empty name keeps the dialog open, reveals the error text and hands the input and
        // error view to MediaUtils.clearTextOnInputChange; a non-empty name closes the dialog and
        // starts the progress screen.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();

                    Intent intent = new Intent(Show_Mute_Preview_Activity.this, Show_Progress_Activity.class);
                    intent.putExtra("file_path", videoItem.getPath());
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("video_duration", videoItem.getDuration());

                    // Only two features add extras: combine sends video_type, and mute sends the
                    // selected range truncated to int, so a selection of 1234.9 is sent as 1234.
                    if (featureType.matches(ExtraKeys.COMBINE_VIDEO)) {
                        intent.putExtra("video_type", videoType);
                    } else if (featureType.equals(ExtraKeys.MUTE)) {
                        intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                    }

                    // The same option key is forwarded so that Show_Progress_Activity sees which
                    // feature to run.
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, featureType);
                    startActivity(intent);
                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameInput, errorMessageText);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });
    }

    /**
     * The null check means the player is built at most once per instance, after transient audio
     * focus has been requested.
     */
    private void initPlayer() {
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Play-when-ready is set before prepare, so playback begins as soon as the source has
            // buffered.
            player.setPlayWhenReady(playWhenReady);
            // The video path is parsed as a Uri and read through the data source factory built in
            // initViews.
            player.prepare(new ExtractorMediaSource(Uri.parse(videoItem.getPath()), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null));

            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoItem.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    /**
     * Saves the play intent before release and nulls the player, so the calls from onBackPressed
     * and then onDestroy are safe: the second one does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * Pausing keeps the player alive, and onResume does not restart it, so playback stays paused
     * until the user starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();

        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Focus is abandoned with the same listener instance that was used in every request.
        audioManager.abandonAudioFocus(audioFocusListener);

        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Pauses on transient or permanent focus loss and records that choice, so a later release
     * keeps playWhenReady false; ducking and focus gain are ignored.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }

    /**
     * Only onPlayerStateChanged acts; the other callbacks are empty.
     */
    class PlayerEventListener implements com.google.android.exoplayer2.Player.EventListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again each time playback is asked to run, for example when the
            // user presses play after a focus loss paused the video.
            if (playWhenReady)
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // At the end of the video the player rewinds to 0 and pauses, so the next play starts
            // from the beginning instead of the end.
            if (playbackState == SimpleExoPlayer.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    }
}
