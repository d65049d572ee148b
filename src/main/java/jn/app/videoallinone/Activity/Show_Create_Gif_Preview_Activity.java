/*
 * Lets the user preview a video chosen earlier, pick a time range, output size and frame rate for
 * a GIF, then hands those settings to Show_Progress_Activity. onCreate reads the mode and the
 * VideoItem from the intent, then runs initViews, initPlayer and setListeners in that order,
 * because the views and the player must exist before listeners touch them. The range thumbs, size
 * seekbars and frame-rate field feed a chain of checks on the create button, which pauses playback
 * and opens a file-name dialog whose OK button builds the intent. The ExoPlayer instance is shared
 * by the range callbacks, the focus listener and the lifecycle methods, each guarding against it
 * being null after release.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class Show_Create_Gif_Preview_Activity extends AppCompatActivity {
    // for gif
    CrystalRangeSeekbar rangeSeekbar;
    MyTextView minValueText, maxValueText;
    SeekBar widthSeekBar, heightSeekBar;
    MyTextView widthText, heightText;
    MyTextView toolbarTitle;
    ImageView backArrow;
    RelativeLayout createGifButton;
    /**
     * resolution holds the decoded frame size as "WxH" and stays null when no frame could be read;
     * mode is only forwarded to the next screen.
     */
    String resolution, mode;
    String[] resolutionParts;
    MyEditText frameRateEdit;
    /**
     * Defaults that are overwritten by the first decoded frame's size; they are only used to build
     * resolution.
     */
    int frameWidth = 400;
    int frameHeight = 400;

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private AudioManager audioManager;
    private DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    private boolean playWhenReady;

    /**
     * Committed range in milliseconds, set only when the user releases a thumb; both still 0 is
     * how the create button knows no range was chosen.
     */
    int rangeStart, rangeEnd;

    // ads
    RelativeLayout adContainer;
    AdView adView;

    /**
     * Expected from the "video" parcelable extra; initViews and initPlayer dereference it, so the
     * activity relies on the caller always supplying it.
     */
    VideoItem videoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_create_gif_preview);

        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }

        // The mode and video are read before initViews because initViews needs videoItem's path
        // and duration.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            videoItem = getIntent().getParcelableExtra("video");
        }

        initViews();
        initPlayer();
        setListeners();

    }

    private void initViews() {
        playWhenReady = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter doubles as the transfer listener, so bytes read by the player's data
        // sources are reported to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        createGifButton = (RelativeLayout) findViewById(R.id.create_gif);

        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_2);
        widthText = (MyTextView) findViewById(R.id.widthtext);
        heightText = (MyTextView) findViewById(R.id.heighttext);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        frameRateEdit = (MyEditText) findViewById(R.id.frame_edittext);

        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.create_gif));

        // The field starts at the source frame rate; the create button later uses the same value
        // as the upper limit.
        frameRateEdit.setText("" + MediaUtils.getVideoFrameRate(videoItem.getPath()));

        // The range spans the whole video in the same units as getDuration, which the range
        // callbacks treat as milliseconds.
        rangeSeekbar.setMinValue(0.0F);
        rangeSeekbar.setMaxValue((float) videoItem.getDuration());

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        // Any failure here, including a null bitmap from getFrameAtTime, is swallowed and leaves
        // resolution null, which selects the 0/100 fallback below.
        try {
            mmr.setDataSource(videoItem.getPath());
            Bitmap bmp = mmr.getFrameAtTime();
            frameHeight = bmp.getHeight();
            frameWidth = bmp.getWidth();

            resolution = frameWidth + "x" + frameHeight;

        } catch (Exception ignored) {
        }
        try {
            mmr.release();
        } catch (IOException ignored) {
        }

        // With a decoded 1280x720 frame, both seekbars start at their maximum (1280 and 720), so
        // the user can only shrink the output. In the fallback both start at 0, and the create
        // button rejects a 0 width or height until the user drags them.
        if (resolution != null) {
            resolutionParts = resolution.split("x");
            if (resolutionParts != null) {
                widthText.setText(resolutionParts[0]);
                heightText.setText(resolutionParts[1]);
                widthSeekBar.setMax(Integer.parseInt(resolutionParts[0]));
                heightSeekBar.setMax(Integer.parseInt(resolutionParts[1]));
                widthSeekBar.setProgress(Integer.parseInt(resolutionParts[0]));
                heightSeekBar.setProgress(Integer.parseInt(resolutionParts[1]));
            } else {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }
        } else {
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }

        // The banner is added after the views are bound because it needs the addlayout container.
        initAd();

    }

    /**
     * No banner is created offline, leaving adView null; the lifecycle methods check for that.
     */
    private void initAd() {
        adContainer = (RelativeLayout) findViewById(R.id.addlayout);

        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The casts assume the seekbar reports Long values; another Number subtype would throw
        // ClassCastException.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override
            public void onRangeChanged(Number min, Number max) {
                long minVal = (Long) min;
                long maxVal = (Long) max;

                // Values are divided by 1000 before formatting, so the helper receives seconds.
                minValueText.setText(MediaUtils.formatDurationLong(Show_Create_Gif_Preview_Activity.this, minVal / 1000));
                maxValueText.setText(MediaUtils.formatDurationLong(Show_Create_Gif_Preview_Activity.this, maxVal / 1000));


                // The preview follows whichever thumb moved. With a committed range of 2000 to
                // 8000 and the max thumb dragged to 9000, min still equals rangeStart, so only the
                // second check seeks, to 9000. Before any range is committed rangeEnd is 0, so
                // only a moved min thumb seeks.
                if (rangeStart != minVal)
                    player.seekTo(minVal);
                if (rangeEnd != 0 && rangeEnd != maxVal)
                    player.seekTo(maxVal);
            }
        });

        // Only the final value on release is stored, so rangeStart and rangeEnd lag behind the
        // thumbs while dragging.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new NumberPairListener() {
            @Override
            public void onRangeSet(Number min, Number max) {
                rangeStart = min.intValue();
                rangeEnd = max.intValue();
            }
        });


        createGifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String frameRate = frameRateEdit.getText().toString();

                // The checks run in order and stop at the first failure. The empty check must come
                // before the parseInt calls, and the source rate is read again on each click. For
                // example, with a 30 fps source, an entry of 40 shows "1 to 30" and an entry of 12
                // starts the conversion.
                if (rangeStart == 0 && rangeEnd == 0) {
                    MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.select_range_error));

                } else if (widthSeekBar.getProgress() == 0 || heightSeekBar.getProgress() == 0) {
                    MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.width_height_error));

                } else if (frameRate.isEmpty()) {
                    MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.frame_per_second_error));

                } else if (Integer.parseInt(frameRate) == 0) {
                    MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.frame_per_second_error));

                } else if (MediaUtils.getVideoFrameRate(videoItem.getPath()) == 0) {
                    if (Integer.parseInt(frameRate) <= 25)
                        startConversion(frameRate);
                    else
                        MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " 25");
                } else if (Integer.parseInt(frameRate) > MediaUtils.getVideoFrameRate(videoItem.getPath())) {
                    MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " " + MediaUtils.getVideoFrameRate(videoItem.getPath()));
                } else {
                    startConversion(frameRate);
                }

            }
        });

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The size is scaled to the video's aspect ratio. Both ranges are double their
                    // maximum, so the factor reduces to heightMax/widthMax. For 1280x720 with
                    // width at 640: 640*1440/2560 = 360. Integer division truncates any remainder.
                    heightSeekBar.setProgress(widthSeekBar.getProgress() * getHeightRange() / getWidthRange());
                    widthText.setText("" + widthSeekBar.getProgress());
                    heightText.setText("" + heightSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The mirror of the width listener. The fromUser checks stop each listener's
                    // programmatic setProgress from triggering the other one and looping.
                    widthSeekBar.setProgress(heightSeekBar.getProgress() * getWidthRange() / getHeightRange());
                    widthText.setText("" + widthSeekBar.getProgress());
                    heightText.setText("" + heightSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Rejects an output that is exactly the full source size, since both seekbars start there.
     * When no resolution was decoded, that check is skipped. In both remaining paths playback is
     * paused before the dialog opens.
     */
    private void startConversion(String frameRate) {
        if (resolutionParts != null) {
            if (widthSeekBar.getProgress() == Integer.parseInt(resolutionParts[0])
                    && heightSeekBar.getProgress() == Integer.parseInt(resolutionParts[1]))
                MediaUtils.showCustomToast(Show_Create_Gif_Preview_Activity.this, getResources().getString(R.string.same_width_height_error));
            else {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                showSaveDialog(frameRate);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            showSaveDialog(frameRate);
        }

    }

    /**
     * Only used as a ratio with getHeightRange, so the factor of 2 cancels out; only the two
     * maximums matter.
     */
    public int getWidthRange() {
        return widthSeekBar.getMax() * 2;
    }

    public int getHeightRange() {
        return heightSeekBar.getMax() * 2;
    }


    /**
     * Builds the file-name dialog, prefilled with a timestamped name from the video title. Nothing
     * is passed on until OK is pressed with a non-empty name.
     */
    public void showSaveDialog(final String gifFrameRate) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyEditText fileName = (MyEditText) dialog.findViewById(R.id.file_name);
        MyTextView ok = (MyTextView) dialog.findViewById(R.id.ok_btn);
        MyTextView cancel = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);

        fileName.setText(MediaUtils.createTimestampName(videoItem.getTitle()));
        ImageView img = (ImageView) dialog.findViewById(R.id.convert_image);
        img.setImageResource(R.drawable.ic_gif);

        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the GIF settings. Width and height are the current seekbar
                // positions, min_value and max_value are the committed range in the seekbar's
                // units, and the frame rate stays a string.
                if (!fileName.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    Intent intent = new Intent(Show_Create_Gif_Preview_Activity.this, Show_Progress_Activity.class);
                    intent.putExtra("file_name", fileName.getText().toString());
                    intent.putExtra("file_path", videoItem.getPath());
                    intent.putExtra("video_duration", videoItem.getDuration());
                    intent.putExtra("height", heightSeekBar.getProgress());
                    intent.putExtra("width", widthSeekBar.getProgress());
                    intent.putExtra("max_value", rangeEnd);
                    intent.putExtra("min_value", rangeStart);
                    intent.putExtra("frame_per_rate", gifFrameRate);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    startActivity(intent);
                } else {
                    // Empty name: the dialog stays open and the error text is shown, to be hidden
                    // again once the user types.
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName, errorText);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs once from onCreate. The null check means a second call does nothing while a player
     * exists.
     */
    private void initPlayer() {
        if (player == null) {
            // Transient focus is requested before playback starts because playWhenReady is true at
            // this point, so the video begins as soon as it is prepared.
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            // The player is built with its own new DefaultTrackSelector and a default load
            // control; the trackSelector field is not the instance passed here.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());

            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);

            // The path is parsed as a Uri and read through the factory set up in initViews; the
            // two trailing nulls mean no event handler or listener is attached.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoItem.getPath()),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(),
                    null, null);
            player.prepare(mediaSource);

            // The extractor is opened on the path and released right away; an IOException is only
            // printed.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoItem.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    /**
     * Saves the current playWhenReady before releasing. Setting player to null makes repeated
     * calls, from onBackPressed and then onDestroy, harmless.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Only the state callback acts; every other callback is empty.
     */
    class PlayerEventListener implements Player.EventListener {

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
            // Focus is requested again whenever playback is set to start, because the focus
            // listener may have paused it after a loss.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback reached the end: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }


    }

    /**
     * On a temporary or permanent loss of focus, playback is paused and playWhenReady is cleared.
     * Other focus changes, including a regain, do not restart playback.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                    || (focusChange == AudioManager.AUDIOFOCUS_LOSS)) {

                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }

            }

        }
    }

    /**
     * Only the banner resumes here; the paused player is not restarted.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adView != null)
            adView.resume();

    }

    /**
     * The player is paused but kept, so its position survives a return to the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }


    /**
     * Releasing the player and giving up audio focus here matches the focus requested in
     * initPlayer and on each play.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
            adView.destroy();
    }


    /**
     * The player is released before the activity finishes, so audio stops right away instead of
     * waiting for onDestroy.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }


}
