/*
 * Previews one video in an ExoPlayer view and collects an output format and file name before
 * starting Show_Progress_Activity. onCreate reads the mode and video from the intent, then runs
 * initViews, initPlayer and setupListeners in that order. Later steps depend on earlier ones: the
 * player needs the data source factory and bandwidth meter built in initViews, and the listeners
 * call into the player. The format grid reports the user's pick through onStringResult into
 * outputFormat, which the save button checks before the naming dialog opens. In audio mode, a
 * range seekbar in milliseconds picks the clip's start and end.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import jn.app.videoallinone.View.CrystalRangeSeekbar;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.adapter.OutputFormatAdapter;
import jn.app.videoallinone.listener.NumberPairCallback;
import jn.app.videoallinone.listener.NumberPairListener;
import jn.app.videoallinone.listener.StringCallback;
import jn.app.videoallinone.model.VideoItem;

/**
 * Preview screen for one video that either converts it to another video format or extracts its
 * audio, depending on the EXTRA_OPTION extra. The chosen format arrives through onStringResult.
 */
public class Show_Convert_Preview_Activity extends AppCompatActivity implements StringCallback {

    private AudioManager audioManager;
    /**
     * Set to true in initViews and applied when initPlayer creates the player. Audio focus loss
     * sets it to false, and releasePlayer copies the player's own flag back into it.
     */
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;
    private SimpleExoPlayer player;
    /**
     * Built in initViews and read by initPlayer to build the media source, so initViews must run
     * first.
     */
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayerView playerView;
    /**
     * Any value other than ExtraKeys.CONVERT selects the audio-extraction layout, format list and
     * icon.
     */
    String conversionType;
    RecyclerView formatRecycler;
    OutputFormatAdapter formatAdapter;
    VideoItem video;
    RelativeLayout adContainer;
    AdView adView;

    RelativeLayout cutNowLayout;
    ImageView backArrow;
    MyTextView formatText, buttonText, titleText, minValueText, maxValueText;
    CrystalRangeSeekbar rangeSeekbar;
    AudioManager.OnAudioFocusChangeListener audioFocusListener= new AudioFocusListener();

    /**
     * These are the range values from the last finished drag; 0 for selectedMax means no drag has
     * finished yet. onRangeChanged compares live values with them to tell which thumb moved.
     */
    long selectedMin=0,selectedMax=0;
    /**
     * Stays empty until the format adapter calls onStringResult. While empty, the save button
     * shows an error toast instead of the dialog.
     */
    String outputFormat= "";
    LinearLayout rangeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_convert_preview);

        // The interstitial is preloaded only when a network is available, as is the banner in
        // initAdView.
        if (MyApplication.isNetworkAvailable(this)){
            MyApplication.loadInterstitialAd1(this);
        }

        // The intent must carry both the EXTRA_OPTION extra and "video". initViews dereferences
        // both without a null check.
        if (getIntent().getExtras()!=null) {
            conversionType= getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            video= getIntent().getParcelableExtra("video");
        }

        initViews();
        initPlayer();
        setupListeners();
    }

    private void initViews(){
        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory= new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        cutNowLayout= findViewById(R.id.cut_now_layout);
        buttonText= findViewById(R.id.button_text);
        backArrow= findViewById(R.id.back_arrow);
        formatRecycler= findViewById(R.id.output_format_recycle);
        formatText= findViewById(R.id.formate_type);
        rangeSeekbar= findViewById(R.id.ranageseekbar);
        maxValueText= findViewById(R.id.max_value);
        minValueText= findViewById(R.id.min_value);
        titleText= findViewById(R.id.toolbar_title);
        rangeLayout= findViewById(R.id.range_select_linear);

        // Shows the source file's extension so the user can compare it with the target format.
        formatText.setText(MediaUtils.getFileExtension(video.getPath()));

        initFormatList();

        // In CONVERT mode the range row is hidden and the full video is used; otherwise the range
        // row is shown so a clip of the audio can be chosen.
        if (conversionType.matches(ExtraKeys.CONVERT)){
            buttonText.setText(getResources().getString(R.string.convert));
            rangeLayout.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.convert));
        }else {
            titleText.setText(getResources().getString(R.string.video_to_audio));
            buttonText.setText(getResources().getString(R.string.video_to_audio));
            rangeLayout.setVisibility(View.VISIBLE);
        }

        // The seekbar runs from 0 to the video duration, the same unit player.seekTo uses.
        rangeSeekbar.setMinValue(0f);
        rangeSeekbar.setMaxValue((float) video.getDuration());
        // The label takes whole seconds: a duration of 90500 becomes 90, because integer division
        // drops the remaining 500.
        maxValueText.setText(MediaUtils.formatDurationLong(this,video.getDuration()/1000));
        initAdView();
    }

    private void initAdView(){
        adContainer= findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView= MyApplication.createBannerAd(this);
            adContainer.addView(adView);
        }
    }

    /**
     * Builds five video or five audio extensions depending on the mode. In a three-column grid
     * they fill one full row and one row of two. The source extension is passed to the adapter
     * together with the list.
     */
    public void initFormatList(){
        ArrayList<String> formatList= new ArrayList<>();
        if (conversionType.matches(ExtraKeys.CONVERT)) {
            formatList.add("mp4");
            formatList.add("avi");
            formatList.add("flv");
            formatList.add("mkv");
            formatList.add("mov");

        }else {
            formatList.add("mp3");
            formatList.add("wav");
            formatList.add("flac");
            formatList.add("m4a");
            formatList.add("aac");
        }
        GridLayoutManager manager = new GridLayoutManager(this,3);
        formatRecycler.setLayoutManager(manager);
        formatRecycler.setHasFixedSize(true);
        formatAdapter = new OutputFormatAdapter(formatList,this,
                MediaUtils.getFileExtension(video.getPath()));
        formatAdapter.setListener(this);
        formatRecycler.setAdapter(formatAdapter);
    }

    private void setupListeners(){

        // Called while a thumb is being dragged. Both labels are refreshed and the preview seeks
        // to the thumb that differs from the last finished range. Example: after a final range of
        // 10000..60000, dragging the left thumb to 12000 seeks to 12000, and the right thumb needs
        // no seek. Before any drag has finished, selectedMax is 0, so moving the right thumb does
        // not seek.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new NumberPairCallback() {
            @Override public void onRangeChanged(Number first, Number second) {
                long min= (long)first;
                long max=(long)second;

                minValueText.setText(MediaUtils.formatDurationLong(Show_Convert_Preview_Activity.this,min/1000));
                maxValueText.setText(MediaUtils.formatDurationLong(Show_Convert_Preview_Activity.this,max/1000));

                if (selectedMin != min) {
                    player.seekTo(min);
                }

                if(selectedMax != 0 && selectedMax != max) {
                    player.seekTo(max);
                }

            }
        });

        // Fires once a drag ends, storing the baseline that onRangeChanged compares against.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new NumberPairListener() {
            @Override public void onRangeSet(Number min, Number max) {
                selectedMin= (long) min;
                selectedMax= (long) max;
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Playback is paused so the preview does not keep playing behind the save dialog.
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!outputFormat.isEmpty()){

                    if (player!=null){
                        player.setPlayWhenReady(false);
                    }

                    showSaveDialog();
                }else{
                    MediaUtils.showCustomToast(Show_Convert_Preview_Activity.this,getResources().getString(R.string.output_format_error));
                }
            }
        });
    }

    /**
     * Pre-fills a timestamped name from the video title and picks the icon for the mode. An empty
     * name keeps the dialog open and shows errorText. Otherwise the dialog closes and the progress
     * screen starts with the file name, source path, output format and mode as extras.
     */
    public void showSaveDialog(){

        final Dialog dialog= new Dialog(this,R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyEditText fileNameEdit= (MyEditText)dialog.findViewById(R.id.file_name);
        MyTextView okButton= (MyTextView)dialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton= (MyTextView)dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText= (MyTextView)dialog.findViewById(R.id.error_message_text);

        fileNameEdit.setText(MediaUtils.createTimestampName(video.getTitle()));
        ImageView convertImage= (ImageView)dialog.findViewById(R.id.convert_image);

        if (conversionType.matches(ExtraKeys.CONVERT)) {
            convertImage.setImageResource(R.drawable.ic_convert);
        }else{
            convertImage.setImageResource(R.drawable.ic_video_to_audio);
        }

        ((ImageView)dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty name is rejected; the text is not trimmed, so a name of
                // spaces passes.
                if(!fileNameEdit.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    // The convert branch sends the whole video's duration, since no range applies.
                    if (conversionType.equals(ExtraKeys.CONVERT)) {
                        Intent intent= new Intent(Show_Convert_Preview_Activity.this,Show_Progress_Activity.class);
                        intent.putExtra("file_name",fileNameEdit.getText().toString());
                        intent.putExtra("file_path",video.getPath());
                        intent.putExtra("output_format",outputFormat);
                        intent.putExtra("video_duration",video.getDuration());
                        intent.putExtra(ExtraKeys.EXTRA_OPTION,conversionType);
                        startActivity(intent);
                    } else {
                        /*
                        * If user want to start or end time from video so this time
                        * he can set using this range **/
                        Intent intent= new Intent(Show_Convert_Preview_Activity.this,Show_Progress_Activity.class);
                        intent.putExtra("file_name",fileNameEdit.getText().toString());
                        intent.putExtra("file_path",video.getPath());
                        intent.putExtra("output_format",outputFormat);
                        // The clip length is end minus start: a range of 15000..45000 sends 30000,
                        // plus the two ends as min_value and max_value.
                        intent.putExtra("video_duration",rangeSeekbar.getSelectedMaxValue().intValue()-rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("min_value",rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value",rangeSeekbar.getSelectedMaxValue().intValue());
                        intent.putExtra(ExtraKeys.EXTRA_OPTION,conversionType);
                        startActivity(intent);
                    }
                }else{
                    errorText.setVisibility(View.VISIBLE);
                    // MediaUtils.clearTextOnInputChange is given the input field and errorText
                    // after the error becomes visible.
                    MediaUtils.clearTextOnInputChange(fileNameEdit,errorText);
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

    /**
     * On a transient or permanent loss, playback pauses and playWhenReady is recorded as false.
     * Ducking and every kind of gain are ignored, so playback never resumes by itself when focus
     * returns.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        playWhenReady= false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;
            }
        }
    }

    private void initPlayer(){
        if (player == null) {
            // Transient focus is requested before the player is created, so audioFocusListener
            // receives later losses.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            // The video path is parsed as a Uri and read through dataSourceFactory, with no event
            // handler or listener attached.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPath()),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);

            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(video.getPath());

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        /**
         * Each state change with playWhenReady true requests focus again, so resuming from the
         * player controls after a focus loss takes focus back.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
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
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }

    /**
     * Saves the current play flag, releases the player and clears the field. The null check makes
     * a second call a no-op, as when back press is followed by onDestroy.
     */
    private void releasePlayer(){
        if (player != null){
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        // Any exception from super.onResume or from resuming the banner is caught and ignored.
        try{
            super.onResume();
            if (adView != null) {
                adView.resume();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onPause(){
        // Playback is only paused here; the player stays prepared until releasePlayer runs.
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

        if (player!=null){
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the player, then gives up the focus requested in initPlayer and
        // onPlayerStateChanged.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, so audio stops as soon as back is
        // pressed.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onStringResult(String result) {
        // Called by the format adapter; the last value received is what the dialog sends as
        // output_format.
        outputFormat= result;
    }
}
