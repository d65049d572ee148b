/*
 * Lets the user pick a time span of a video with a range seekbar while an ExoPlayer preview plays.
 * In cut and omit modes the span goes through a file-name dialog to Show_Progress_Activity; in
 * extract-frame mode this activity runs ffmpeg itself to write the span out as JPEG frames.
 * onCreate reads the mode and video from the intent, then builds the views, player, listeners and
 * save dialog in that order. The seekbar's live callback seeks the preview, and its final-value
 * callback commits minRange and maxRange, the span that the button and dialogs read. savePath
 * links a frame-extraction run to the cancel and success dialogs, and audio focus changes pause
 * the shared player.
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

import java.io.File;
import java.io.IOException;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.FfmpegCommandBuilder;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CrystalRangeSeekbar;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.listener.NumberPairCallback;
import jn.app.videoallinone.listener.NumberPairListener;
import jn.app.videoallinone.model.VideoItem;

public class Show_Cut_Preview_Activity extends AppCompatActivity {

    private SimpleExoPlayerView playerView;
    Dialog saveDialog;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;
    private AudioManager audioManager;
    private DataSource.Factory dataSourceFactory;
    MyTextView buttonText, maxValueText, minValueText;
    MyTextView toolbarTitle;
    CrystalRangeSeekbar rangeSeekbar;
    VideoItem video;
    String mode;
    ImageView backArrow;
    AdView adView;
    private com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg;
    RelativeLayout progressLayout;
    RelativeLayout adLayout, cutNowLayout;
    /**
     * Span ends in milliseconds, as committed by the final-value listener. Both stay 0 until a
     * thumb is first released, and the cut button treats 0 and 0 as nothing chosen.
     */
    long minRange = 0, maxRange = 0;
    /**
     * Folder of the current frame extraction; it is empty until extractFrames runs, and the
     * success dialog opens the viewer only once it is set.
     */
    String savePath = "";
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cut_preview);

        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }

        // Both extras are needed: initViews and initSaveDialog dereference mode and video without
        // checks, so a launch without them ends in a NullPointerException.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            video = getIntent().getParcelableExtra("video");
        }

        // Order matters: initViews sets audioManager, bandwidthMeter and dataSourceFactory, which
        // initPlayer uses, and finds the views that setListeners wires up.
        initViews();
        initPlayer();
        setListeners();
        initSaveDialog();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The cast relies on DefaultBandwidthMeter also implementing TransferListener, so it is
        // told about the bytes the data source reads.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        buttonText = (MyTextView) findViewById(R.id.button_text);
        maxValueText = (MyTextView) findViewById(R.id.max_value);
        minValueText = (MyTextView) findViewById(R.id.min_value);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.ranageseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);

        rangeSeekbar.setMinValue(0f);
        // The seekbar spans the video duration in milliseconds, the same unit player.seekTo takes;
        // labels divide by 1000 before formatting, so 65000 ms is formatted from 65.
        rangeSeekbar.setMaxValue((float) video.getDuration());
        maxValueText.setText(MediaUtils.formatDurationLong(this, video.getDuration() / 1000));

        // Only extract-frame mode creates the frame directory and loads ffmpeg, so ffmpeg stays
        // null in cut and omit modes, which onBackPressed relies on.
        if (mode.matches(ExtraKeys.CUT)) {
            toolbarTitle.setText(getResources().getString(R.string.cut));
            buttonText.setText(getResources().getString(R.string.cut));

        } else if (mode.matches(ExtraKeys.OMIT)) {
            toolbarTitle.setText(getResources().getString(R.string.omit));
            buttonText.setText(getResources().getString(R.string.omit));
            rangeSeekbar.setBarColor(getResources().getColor(R.color.colorPrimary));
            rangeSeekbar.setBarHighlightColor(getResources().getColor(R.color.seekbar_clr));

        } else if (mode.matches(ExtraKeys.EXTRACT_FRAME)) {
            toolbarTitle.setText(getResources().getString(R.string.extract_frame));
            MyApplication.createDirectory(MediaUtils.extractFrameDir);
            initFfmpeg();
            buttonText.setText(getResources().getString(R.string.extract_frame));
        }

        initAdView();
    }

    //Initialize ad view
    private void initAdView() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    private void initFfmpeg() {
        try {
            // getInstance runs only while ffmpeg is null; a load failure only shows a toast, and
            // any exception other than FFmpegNotSupportedException is dropped without notice.
            if (ffmpeg == null) {
                ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    MediaUtils.showCustomToast(Show_Cut_Preview_Activity.this, getResources().getString(R.string.device_not_supported));
                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
            MediaUtils.showCustomToast(this, getResources().getString(R.string.device_not_supported));
        } catch (Exception e) {
        }
    }

    private void setListeners() {

        //Back Button
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Seekbar range change listener
        rangeSeekbar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override
            public void onRangeChanged(Number min, Number max) {
                // The casts need the seekbar to report Long values; another Number subclass would
                // throw ClassCastException here.
                long minVal = (long) min;
                long maxVal = (long) max;

                minValueText.setText(MediaUtils.formatDurationLong(Show_Cut_Preview_Activity.this, minVal / 1000));
                maxValueText.setText(MediaUtils.formatDurationLong(Show_Cut_Preview_Activity.this, maxVal / 1000));

                // Seeks follow whichever thumb differs from the last committed span. Before the
                // first commit maxRange is 0, so dragging only the max thumb does not seek; if
                // both ends differ, the max seek runs last and wins.
                if (minRange != minVal) {
                    player.seekTo(minVal);
                }
                if (maxRange != 0 && maxRange != maxVal) {
                    player.seekTo(maxVal);
                }
            }
        });


        // Seekbar final value listener
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new NumberPairListener() {
            @Override
            public void onRangeSet(Number min, Number max) {
                // Only these committed values feed the cut button and the dialogs; the live values
                // above are used just for labels and seeking.
                minRange = (long) min;
                maxRange = (long) max;
            }

        });


        //Cut Button
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Omit needs a span strictly inside the video. With duration 60000, a span of
                // 0–20000 gets the start error, 10000–60000 the end error, and 10000–20000 opens
                // the save dialog. This check comes before the nothing-chosen test, so an
                // untouched seekbar gets the start error in this mode.
                if (mode.matches(ExtraKeys.OMIT)) {
                    if (minRange == 0) {
                        MediaUtils.showCustomToast(Show_Cut_Preview_Activity.this, getResources().getString(R.string.error_omit_start));
                    } else if (maxRange == video.getDuration()) {
                        MediaUtils.showCustomToast(Show_Cut_Preview_Activity.this, getResources().getString(R.string.error_omit_end));
                    } else {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        saveDialog.show();
                    }
                } else if (maxRange == 0 && minRange == 0) {
                    MediaUtils.showCustomToast(Show_Cut_Preview_Activity.this, getResources().getString(R.string.select_range_error));
                } else if (mode.matches(ExtraKeys.EXTRACT_FRAME)) {
                    // The progress overlay is shown before ffmpeg starts; runFfmpeg's callbacks
                    // hide it again.
                    progressLayout.setVisibility(View.VISIBLE);
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    extractFrames();
                } else {
                    // Playback is paused before the dialog appears so the preview does not keep
                    // running behind it.
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    saveDialog.show();
                }

            }
        });
    }

    public void initSaveDialog() {
        // Built once from onCreate, so the suggested name from createTimestampName is computed
        // once and reused every time the dialog is shown again.
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final MyEditText fileNameEdit = (MyEditText) saveDialog.findViewById(R.id.file_name);
        MyTextView okButton = (MyTextView) saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = (MyTextView) saveDialog.findViewById(R.id.cancel_btn);
        final MyTextView errorMessageText = (MyTextView) saveDialog.findViewById(R.id.error_message_text);
        fileNameEdit.setText(MediaUtils.createTimestampName(video.getTitle()));
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);

        if (mode.matches(ExtraKeys.CUT)) {
            convertImage.setImageResource(R.drawable.ic_cut);

        } else if (mode.matches(ExtraKeys.OMIT)) {
            convertImage.setImageResource(R.drawable.ic_omit);

        } else if (mode.matches(ExtraKeys.EXTRACT_FRAME)) {
            convertImage.setImageResource(R.drawable.ic_extract_frame);
        }

        ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open, shows the error text and hands the field
                // and the error text to MediaUtils.clearTextOnInputChange.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    // Show_Progress_Activity receives the committed span in milliseconds, the
                    // source path, the duration and the mode; this activity stays on the back
                    // stack.
                    Intent intent = new Intent(Show_Cut_Preview_Activity.this, Show_Progress_Activity.class);
                    intent.putExtra("file_name", fileNameEdit.getText().toString());
                    intent.putExtra("min_range", minRange);
                    intent.putExtra("max_range", maxRange);
                    intent.putExtra("file_path", video.getPath());
                    intent.putExtra("video_duration", video.getDuration());
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    startActivity(intent);
                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameEdit, errorMessageText);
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

    // Function to initialize player
    private void initPlayer() {
        // The null check makes a repeated call do nothing while a player exists; releasePlayer
        // sets player back to null.
        if (player == null) {
            // Transient focus is requested before playback starts, and AudioFocusListener pauses
            // the player when that focus is lost.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            // The listener is attached before prepare so the ended state of this source is seen
            // and handled.
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // playWhenReady is true from initViews, so playback starts as soon as the source is
            // prepared.
            player.setPlayWhenReady(playWhenReady);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPath()), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            // The MediaExtractor only opens the path and is released straight away; an IOException
            // is printed and otherwise ignored.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(video.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    // Function to release player
    private void releasePlayer() {
        if (player != null) {
            // Keeps the value from player.getPlayWhenReady() in playWhenReady before the instance is dropped, so
            // a later initPlayer passes it back.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause only pauses and keeps the player, and onResume does not restart it, so playback
        // stays paused after returning.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onBackPressed may already have released the player; the null check in releasePlayer
        // makes this second call do nothing. Focus is abandoned after the player is gone.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onBackPressed() {
        // ffmpeg is only created in extract-frame mode, so the other modes go straight to
        // releasing the player and leaving.
        if (ffmpeg != null) {
            // While ffmpeg.isFFmpegCommandRunning() is true, leaving needs confirmation, and a yes removes savePath.
            if (ffmpeg.isFFmpegCommandRunning()) {
                showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(savePath));
            } else {
                releasePlayer();
                super.onBackPressed();
            }
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The parameter shadows the field of the same name; this is the player's current
            // setting, not the saved one.
            if (playWhenReady) {
                // Focus is requested again whenever playWhenReady is true, so resuming after a focus
                // loss takes focus back.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                // Rewinding to 0 and pausing leaves the preview ready to replay from the start
                // instead of resting at the end.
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
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {
        }
    }

    // Pause playback when audio focus is lost
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not matched, so playback continues when only
            // ducking is asked for. The field is cleared along with pausing the player.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }

    //Function to extract frames
    public void extractFrames() {
        int count = 0;
        File frameDir = new File(MediaUtils.extractFrameDir);
        // The output folder is named after the video title, with (1), (2) and so on appended until
        // a free name is found: if "clip" and "clip(1)" exist, count reaches 2 and "clip(2)" is
        // used.
        File outputFile = new File(frameDir, video.getTitle());

        while (outputFile.exists()) {
            count++;
            outputFile = new File(frameDir, video.getTitle() + "(" + count + ")");
        }
        outputFile.mkdir();
        // savePath is set before ffmpeg starts so that a back press during the run can delete this
        // folder.
        savePath = outputFile.getAbsolutePath();
        // %03d is ffmpeg's image-sequence pattern, giving extract_frame001.jpg,
        // extract_frame002.jpg and so on inside the folder.
        File frameFile = new File(outputFile, "extract_frame" + "%03d" + ".jpg");

        // The start and length both come in milliseconds from the committed span: a span of
        // 5000–12000 passes start 5000 and duration 7000 to the command builder.
        long duration = maxRange - minRange;

        String cmd[] = FfmpegCommandBuilder.buildFrameExtractArgs(video.getPath(), minRange, duration, frameFile.getAbsolutePath());
        runFfmpeg(cmd);
    }

    //Function to run ffmpeg
    private void runFfmpeg(String[] command) {
        try {
            // Every outcome hides the overlay: the failure, success and finish callbacks, and the
            // already-running exception below.
            ffmpeg.execute(command, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    progressLayout.setVisibility(View.GONE);
                    MediaUtils.showCustomToast(Show_Cut_Preview_Activity.this, getResources().getString(R.string.fail_message_extract_frame));
                }

                @Override
                public void onSuccess(String message) {
                    progressLayout.setVisibility(View.GONE);
                    // Exceptions from building or showing the dialog are caught and dropped, so
                    // the frames stay saved even when no dialog appears.
                    try {
                        showSaveFrameDialog();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    //Cancel frame extract process dialog
    public void showCancelDialog(String message, final File file) {
        // Both dialogs reuse the permission_alert layout and relabel its buttons; outside touches
        // are ignored, so a button or the close icon must be used.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);

        // No and the close icon only dismiss the dialog; the extraction keeps running and the back
        // press is ignored.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // ffmpeg.killRunningProcesses() is called before the output folder is deleted, and then the activity
                // finishes.
                ffmpeg.killRunningProcesses();
                // The frames are deleted one by one first, because File.delete fails on a
                // directory that still has files in it.
                if (file != null && file.exists()) {
                    for (File frame : file.listFiles()) frame.delete();
                    file.delete();
                }
                // finish bypasses onBackPressed, so the player is released later by onDestroy.
                finish();
            }
        });
        dialog.show();
    }

    //Show frame extract success dialog
    public void showSaveFrameDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_text);
        okButton.setText(getResources().getString(R.string.ok));
        cancelButton.setText(getResources().getString(R.string.cancel));

        cancelButton.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.file_save_extract_frame));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the extracted frames stay in the folder.
                dialog.dismiss();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK proceeds only when savePath is set; otherwise the dialog stays open.
                if (!savePath.isEmpty()) {
                    dialog.dismiss();
                    // The viewer receives the frame folder and the mode.
                    Intent intent = new Intent(Show_Cut_Preview_Activity.this, Show_Extracted_Frame_Activity.class);
                    intent.putExtra("save_file_path", savePath);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    startActivity(intent);
                }

            }
        });
        dialog.show();
    }

}
