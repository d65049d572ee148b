/*
 * Lets the user preview one video in an ExoPlayer view, pick a mode-specific value, name the
 * output in a dialog and start Show_Progress_Activity with extras. onCreate reads the mode string
 * and the VideoItem from the intent, then calls initViews, initPlayer, setListeners and
 * initSaveDialog in that order. The seek bars drive both the preview (seeking, speed, volume) and
 * the fields that the OK button later copies into the intent. The fields splitDuration,
 * playbackSpeed and rangeMin/rangeMax carry state between the listeners and the dialog. Lifecycle
 * callbacks pause, release the player and hand back audio focus.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
 * Preview screen for three modes chosen by the ExtraKeys.EXTRA_OPTION extra: split, speed
 * and volume. Each mode sets up its own controls, checks and extras for
 * Show_Progress_Activity.
 */
public class Show_Split_Preview_Activity extends AppCompatActivity {

    AdView adView;
    RelativeLayout adContainer;
    MyTextView toolbarTitle;
    ImageView backArrow;
    /**
     * Mode string from the ExtraKeys.EXTRA_OPTION extra, compared by every branch with
     * String.matches, so each ExtraKeys constant is used as a regular expression that must match
     * the whole string.
     */
    String editMode;
    RelativeLayout splitNowButton;
    Dialog saveDialog;
    private DefaultTrackSelector trackSelector;
    private AudioManager audioManager;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    /**
     * Whether playback should run once prepared; true from initViews, saved by releasePlayer and
     * cleared when audio focus is lost.
     */
    private boolean playWhenReady;
    VideoItem video;
    MyTextView maxValueText;
    MyTextView minValueText;
    MyTextView selectRangeText;
    MyTextView speedText,buttonText;
    MyTextView minSpeedValueText;
    MyTextView maxSpeedValueText;
    SeekBar rangeSeekBar,speedSeekBar;
    CrystalRangeSeekbar speedRangeSeekbar;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    /**
     * Split point picked on rangeSeekBar, in the units of video.getDuration(); 0 until the user
     * moves the bar, and sent as the "split_duration" extra.
     */
    int splitDuration=0;
    /**
     * In SPEED mode this holds the playback multiplier, in VOLUME mode the volume gain; both come
     * from getSpeedFromBar, and pitch stays 1.0 because nothing reassigns it.
     */
    private float playbackSpeed=1.0f,pitch=1.0f;
    LinearLayout rangeSelectLayout;
    /**
     * Last final thumb values reported by speedRangeSeekbar; both stay 0 until the user first
     * releases a thumb, which the change listener relies on.
     */
    long rangeMin = 0, rangeMax = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_split_preview);
        // The interstitial is only requested when a network is available; otherwise nothing is
        // loaded.
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }

        // initViews and initSaveDialog dereference both editMode and video, so the activity needs
        // the mode extra and a "video" parcelable to start.
        if(getIntent().getExtras()!=null){
            editMode=getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            video=getIntent().getParcelableExtra("video");
        }

        // initViews must run first: it creates audioManager, bandwidthMeter and dataSourceFactory,
        // which initPlayer uses to request focus and build the media source.
        initViews();

        initPlayer();

        setListeners();

        initSaveDialog();

    }

    /**
     * Builds the data source chain, binds all views, sets seek bar ranges from the video duration
     * and shows only the controls that the current mode uses.
     */
    private void initViews() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is also passed as the transfer listener, so every byte read through
        // this factory is reported to it.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        maxValueText = (MyTextView)findViewById(R.id.max_value);
        minValueText = (MyTextView)findViewById(R.id.min_value);
        maxSpeedValueText = (MyTextView)findViewById(R.id.max_value_speed);
        minSpeedValueText = (MyTextView)findViewById(R.id.min_value_speed);
        buttonText = (MyTextView)findViewById(R.id.button_text);
        rangeSeekBar = (SeekBar)findViewById(R.id.ranageseekbar);
        speedSeekBar = (SeekBar)findViewById(R.id.speedseekbar);
        speedRangeSeekbar = (CrystalRangeSeekbar)findViewById(R.id.speed_rangeseekbar);
        backArrow = (ImageView)findViewById(R.id.back_arrow);
        selectRangeText = (MyTextView)findViewById(R.id.select_range);
        speedText = (MyTextView)findViewById(R.id.speed_text);
        rangeSelectLayout = (LinearLayout)findViewById(R.id.range_select_linear);
        splitNowButton = (RelativeLayout)findViewById(R.id.split_now_btn);

        // The range bar spans the whole video, from 0 to video.getDuration(); its selected min and
        // max later become the "min_value" and "max_value" extras in SPEED mode.
        speedRangeSeekbar.setMinValue(0f);
        speedRangeSeekbar.setMaxValue((float)video.getDuration());

        // Durations are divided by 1000 before formatting, so a video of 65000 units shows the
        // label for 65 seconds.
        maxValueText.setText(MediaUtils.formatDurationLong(this,video.getDuration()/1000));

        toolbarTitle = (MyTextView)findViewById(R.id.toolbar_title);
        // A mode matching none of the three constants falls through every branch and leaves the
        // layout's default visibility and text.
        if(editMode.matches(ExtraKeys.SPLIT)){
            toolbarTitle.setText(getResources().getString(R.string.split));
            buttonText.setText(getResources().getString(R.string.split));
            speedText.setVisibility(View.GONE);
            selectRangeText.setText(getResources().getString(R.string.select_range));
            maxValueText.setVisibility(View.VISIBLE);
            minValueText.setVisibility(View.VISIBLE);
            rangeSeekBar.setMax(video.getDuration());
            speedSeekBar.setVisibility(View.GONE);
        }
        else if(editMode.matches(ExtraKeys.SPEED)){
            toolbarTitle.setText(getResources().getString(R.string.speed));
            rangeSelectLayout.setVisibility(View.VISIBLE);
            buttonText.setText(getResources().getString(R.string.speed));
            selectRangeText.setText(getResources().getString(R.string.only_spped));
            rangeSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText("1x");
            maxValueText.setVisibility(View.GONE);
            minValueText.setVisibility(View.GONE);
        }
        else if(editMode.matches(ExtraKeys.VOLUME)){
            toolbarTitle.setText(getResources().getString(R.string.volume));
            buttonText.setText(getResources().getString(R.string.volume));
            selectRangeText.setText(getResources().getString(R.string.volume));
            rangeSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.VISIBLE);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText("1.0");
            maxValueText.setVisibility(View.GONE);
            minValueText.setVisibility(View.GONE);
        }

        initAdLayout();

    }

    /**
     * Adds a banner to the ad container only when online; adView stays null otherwise, which
     * onResume, onPause and onDestroy check before using it.
     */
    private void initAdLayout() {
        adContainer = (RelativeLayout)findViewById(R.id.addlayout);
        if(MyApplication.isNetworkAvailable(this)){
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    /**
     * Wires the back arrow, both seek bars, the range bar and the action button; most handlers
     * branch on editMode again at event time.
     */
    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Final values are cast from Number to long and stored, so the change listener can tell
        // which thumb moved by comparing against them.
        speedRangeSeekbar.setOnRangeSeekbarFinalValueListener(new NumberPairListener() {
            @Override
            public void onRangeSet(Number minValue, Number maxValue) {
                rangeMin = (long) minValue;
                rangeMax = (long) maxValue;
            }
        });
        // Updates both time labels and seeks the preview to whichever thumb differs from its last
        // final value, letting the user see the frame at the new bound.
        speedRangeSeekbar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override
            public void onRangeChanged(Number minValue, Number maxValue) {
                long minVal = (long) minValue;
                long maxVal = (long) maxValue;
                minSpeedValueText.setText(MediaUtils.formatDurationLong(Show_Split_Preview_Activity.this,minVal/1000));
                maxSpeedValueText.setText(MediaUtils.formatDurationLong(Show_Split_Preview_Activity.this,maxVal/1000));

                 // A min thumb that differs from rangeMin seeks there; right after a release both
                 // values equal the stored ones, so no seek happens.
                 if (rangeMin != minVal) {
                     player.seekTo(minVal);
                }

                // rangeMax is 0 before the first release, so dragging the max thumb does not seek
                // until a final value has been stored once.
                if (rangeMax != 0 && rangeMax != maxVal) {
                    player.seekTo(maxVal);
                }

            }
        });

        // One bar serves both SPEED and VOLUME; the value is mapped through getSpeedFromBar, so
        // progress 50 gives 1.0 and progress 100 gives 1.5.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float speed = getSpeedFromBar(speedSeekBar);
                // In SPEED mode the new multiplier is applied to the player at once, so the
                // preview plays at the chosen speed while dragging.
                if(editMode.matches(ExtraKeys.SPEED)){
                    speedText.setText(speed + "x");
                    playbackSpeed = speed;
                    setPlaybackSpeed(playbackSpeed, pitch);
                }
                else if(editMode.matches(ExtraKeys.VOLUME)){
                    // In VOLUME mode only the label and field change here; the player's volume is
                    // set when the drag ends, in onStopTrackingTouch.
                    speedText.setText(speed + "");
                    playbackSpeed = speed;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the chosen gain to the preview once the thumb is released, using the
                // value stored in playbackSpeed by onProgressChanged.
                if(editMode.matches(ExtraKeys.VOLUME)){
                    player.setVolume(playbackSpeed);
                }
            }
        });

        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, user or programmatic, stores the split point, seeks the
                // preview to it and shows it in seconds.
                splitDuration = progress;
                player.seekTo(progress);
                minValueText.setText(MediaUtils.formatDurationLong(Show_Split_Preview_Activity.this,progress/1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Checks the mode's value and, when it passes, pauses the preview and opens the save
        // dialog; failing checks only show a toast.
        splitNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode.matches(ExtraKeys.SPLIT)){
                    // The split point must lie strictly inside the video: 0 and the full duration
                    // are both rejected with their own message.
                    if(splitDuration == 0)
                        MediaUtils.showCustomToast(Show_Split_Preview_Activity.this,getResources().getString(R.string.output_split_value_error));
                    else if(splitDuration == video.getDuration())
                        MediaUtils.showCustomToast(Show_Split_Preview_Activity.this,getResources().getString(R.string.error_omit_end));
                    else{
                        if(player!=null){
                            player.setPlayWhenReady(false);
                        }
                        saveDialog.show();
                    }
                }
                else if(editMode.matches(ExtraKeys.SPEED)){
                    // A speed of exactly 1 is refused with an alert, since that output would play
                    // like the source.
                    if(playbackSpeed == 0)
                        MediaUtils.showCustomToast(Show_Split_Preview_Activity.this,getResources().getString(R.string.output_speed_value_error));
                    else if(playbackSpeed == 1)
                        MediaUtils.showCustomToast(Show_Split_Preview_Activity.this,getResources().getString(R.string.speed_alert));
                    else{
                        if(player!=null){
                            player.setPlayWhenReady(false);
                        }
                        saveDialog.show();
                    }
                }
                else if(editMode.matches(ExtraKeys.VOLUME)){
                    // VOLUME mode has no check here; any bar value, including the default, opens
                    // the dialog.
                    if(player!=null){
                        player.setPlayWhenReady(false);
                    }
                    saveDialog.show();
                }
            }
        });
    }

    /**
     * Maps progress to a multiplier by adding 50 and dividing by 100: progress 0 gives 0.5,
     * progress 50 gives 1.0, progress 150 gives 2.0.
     */
    public float getSpeedFromBar(SeekBar seekBar) {
        float val = seekBar.getProgress() + 50;
        //returns multiplier of progress
        return (val/100f);
    }

    /**
     * Sends speed and pitch together as PlaybackParameters; before the player exists, or after
     * releasePlayer sets it to null, the call is skipped.
     */
    private void setPlaybackSpeed(float playbackSpeed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, pitch));
        }
    }

    /**
     * Builds the save dialog once, shaped for the current mode, and wires OK so it validates the
     * names and starts Show_Progress_Activity with the mode's extras.
     */
    public void initSaveDialog(){
        saveDialog = new Dialog(this,R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        // Sets the window to full width and content height; this works because setContentView has
        // already been called on the dialog.
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.WRAP_CONTENT);
        MyEditText fileNameInput = (MyEditText)saveDialog.findViewById(R.id.file_name);
        MyEditText fileNameInput2 = (MyEditText)saveDialog.findViewById(R.id.file_name_2);
        MyTextView okButton = (MyTextView)saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = (MyTextView)saveDialog.findViewById(R.id.cancel_btn);
        MyTextView errorMessage = (MyTextView)saveDialog.findViewById(R.id.error_message_text);
        MyTextView errorMessage2 = (MyTextView)saveDialog.findViewById(R.id.error_message_text2);
        LinearLayout secondFilenameLayout = (LinearLayout)saveDialog.findViewById(R.id.second_filename_layout);
        ImageView cancelImage  = (ImageView)saveDialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView)saveDialog.findViewById(R.id.convert_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        // Only SPLIT shows the second name field, because a split writes two outputs.
        if(editMode.matches(ExtraKeys.SPLIT)){
            convertImage.setImageResource(R.drawable.ic_split);
            secondFilenameLayout.setVisibility(View.VISIBLE);
        }
        else if(editMode.matches(ExtraKeys.SPEED)){
            convertImage.setImageResource(R.drawable.ic_speed);
            secondFilenameLayout.setVisibility(View.GONE);
        }
        else if(editMode.matches(ExtraKeys.VOLUME)){
            convertImage.setImageResource(R.drawable.ic_volume);
            secondFilenameLayout.setVisibility(View.GONE);
        }


        // Both default names come from createTimestampName; the second uses the title with "_2"
        // appended, so the two split outputs start with different names.
        fileNameInput.setText(MediaUtils.createTimestampName(video.getTitle()));
        fileNameInput2.setText(MediaUtils.createTimestampName(video.getTitle()+"_2"));

        // Each mode reads its values at click time, so the extras reflect the seek bars as they
        // are when OK is pressed, not when the dialog was built.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode.matches(ExtraKeys.SPLIT)){
                    // The first empty name is reported first; the second field is only checked
                    // once the first one has text.
                    if (fileNameInput.getText().toString().isEmpty()) {
                        errorMessage.setVisibility(View.VISIBLE);
                        // The error text and its field are handed to
                        // MediaUtils.clearTextOnInputChange after the message is shown.
                        MediaUtils.clearTextOnInputChange(fileNameInput,errorMessage);
                    } else if (fileNameInput2.getText().toString().isEmpty()) {
                        errorMessage2.setVisibility(View.VISIBLE);
                        MediaUtils.clearTextOnInputChange(fileNameInput2,errorMessage2);
                    } else {
                        saveDialog.dismiss();
                        // The split extras carry the path, the total duration, the split point and
                        // both names; the mode is passed on so the progress screen knows which job
                        // to run.
                        Intent intent = new Intent(Show_Split_Preview_Activity.this, Show_Progress_Activity.class);
                        intent.putExtra("file_path",video.getPath());
                        intent.putExtra("video_duration",video.getDuration());
                        intent.putExtra("split_duration",splitDuration);
                        intent.putExtra("file_name_1", fileNameInput.getText().toString());
                        intent.putExtra("file_name_2", fileNameInput2.getText().toString());
                        intent.putExtra(ExtraKeys.EXTRA_OPTION,editMode);
                        startActivity(intent);
                    }
                }
                else if(editMode.matches(ExtraKeys.SPEED)){
                    if (!fileNameInput.getText().toString().isEmpty()) {
                        saveDialog.dismiss();
                        Intent intent = new Intent(Show_Split_Preview_Activity.this, Show_Progress_Activity.class);
                        intent.putExtra("file_name", fileNameInput.getText().toString());
                        intent.putExtra("file_path",video.getPath());
                        intent.putExtra("video_duration",video.getDuration());
                        // The range bar's current selection is read here as ints, not from
                        // rangeMin and rangeMax, so it is sent even if the user never released a
                        // thumb.
                        intent.putExtra("min_value", speedRangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", speedRangeSeekbar.getSelectedMaxValue().intValue());
                        intent.putExtra("speed",playbackSpeed);
                        intent.putExtra(ExtraKeys.EXTRA_OPTION,editMode);
                        startActivity(intent);
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        MediaUtils.clearTextOnInputChange(fileNameInput,errorMessage);
                    }
                }
                else if(editMode.matches(ExtraKeys.VOLUME)){
                    if (!fileNameInput.getText().toString().isEmpty()) {
                        saveDialog.dismiss();
                        Intent intent = new Intent(Show_Split_Preview_Activity.this, Show_Progress_Activity.class);
                        intent.putExtra("file_name", fileNameInput.getText().toString());
                        intent.putExtra("file_path",video.getPath());
                        intent.putExtra("video_duration",video.getDuration());
                        // The volume gain travels in the "volume" extra, taken from the shared
                        // playbackSpeed field.
                        intent.putExtra("volume",playbackSpeed);
                        intent.putExtra(ExtraKeys.EXTRA_OPTION,editMode);
                        startActivity(intent);
                    } else {
                        errorMessage.setVisibility(View.VISIBLE);
                        MediaUtils.clearTextOnInputChange(fileNameInput,errorMessage);
                    }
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
     * Creates the player only when none exists, so a second call keeps the current instance and
     * its state.
     */
    private void initPlayer() {
        if (player == null) {

            // Request Audio Focus
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // The view requests focus and is bound to the player before prepare, so the first
            // frame can render into it.
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector =
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());

            playerView.setPlayer(player);
            // With playWhenReady true from initViews, playback starts as soon as the source is
            // prepared.
            player.setPlayWhenReady(playWhenReady);

            // The video path is parsed as a Uri and loaded through the shared dataSourceFactory
            // with the default extractors.
            player.prepare(new ExtractorMediaSource(Uri.parse(video.getPath()), dataSourceFactory, new DefaultExtractorsFactory(), null, null));

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(video.getPath());

            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();


        }
    }

    /**
     * Saves playWhenReady, releases the player and nulls it, so later calls and handlers that
     * check for null do nothing.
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
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pausing stops playback but keeps the player, so the same instance is still prepared when the
     * activity comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if(player!=null){
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Releases the player and gives up the audio focus requested in initPlayer and
     * onPlayerStateChanged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Releases the player before finishing so playback stops right away instead of waiting for
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }
    /**
     * Pauses the preview when focus is lost, whether for a while or for good; gains of focus are
     * ignored.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        playWhenReady = false;
                    }
            }
        }
    }

    /**
     * Most callbacks are empty; only state changes are handled, to request focus and to rewind at
     * the end.
     */
    class PlayerEventListener implements Player.EventListener {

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
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Each time playback is wanted, focus is requested again, which covers resuming after
            // a focus loss paused the player.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // rewind and pause once playback has ended
            if (playbackState == Player.STATE_ENDED) {
                // After playback ends the preview goes back to 0 and pauses, so pressing play
                // starts the clip from the beginning.
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPositionDiscontinuity() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }
}
