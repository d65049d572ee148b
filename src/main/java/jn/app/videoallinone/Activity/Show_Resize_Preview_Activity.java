/*
 * Previews a chosen video in an ExoPlayer view and lets the user pick a new width and height with
 * two linked seek bars before opening Show_Progress_Activity. onCreate reads the mode and the
 * VideoItem from the intent, and initViews takes the size of one decoded frame. Each seek bar
 * holds half of one dimension, and the getters double it back. Moving either bar rescales the
 * other to keep the aspect ratio, and the resize button checks the sizes, pauses playback and
 * shows the save dialog built once in initSaveDialog. Playback pauses in onPause and on audio
 * focus loss, and the player is released on back and in onDestroy.
 */
package jn.app.videoallinone.Activity;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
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
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.model.VideoItem;

public class Show_Resize_Preview_Activity extends AppCompatActivity {
    //Exo Player
    private SimpleExoPlayerView playerView;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    /**
     * Starts true in initViews and is handed to the player when it is built. releasePlayer copies
     * the player's last value back here, and losing audio focus sets it false.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private AudioManager audioManager;
    /**
     * One shared instance is used for every focus request and for abandonAudioFocus in onDestroy,
     * so the abandon call matches the listener that was registered.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new ResizeAudioFocusListener();


    MyTextView widthText, heightText;
    SeekBar widthSeekBar, heightSeekBar;
    /**
     * These stay 400 when no frame can be read. These fields, not the seek-bar getters, are sent
     * as the origional_* extras.
     */
    int originalHeight=400,originalWidth=400;

    /**
     * Set to "WxH" only when frame retrieval succeeds; null picks the fallback branch in
     * initViews.
     */
    String resolution;
    String[] resolutionParts;


    MyTextView toolbarTitle;
    RelativeLayout resizeButton;
    ImageView backArrow;
    String mode;
    VideoItem video;
    /**
     * Built once in initSaveDialog and shown by the resize button after its checks pass.
     */
    Dialog saveDialog;
    //Admob
    AdView adView;
    RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_resize_preview);
        //Load Interstialad
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }
        // With no extras, mode and video stay null.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            video = getIntent().getParcelableExtra("video");
        }
        // initViews must run first: initPlayer needs audioManager and dataSourceFactory, and
        // setListeners needs the views. initSaveDialog reads video, so it runs last.
        initViews();
        initPlayer();
        setListeners();
        initSaveDialog();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        playWhenReady = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // DefaultBandwidthMeter is passed as the TransferListener, so data loaded through this
        // factory is reported to the meter.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        resizeButton = (RelativeLayout) findViewById(R.id.split_now_btn);
        widthSeekBar=(SeekBar)findViewById(R.id.seekbar_1);
        heightSeekBar=(SeekBar)findViewById(R.id.seekbar_2);
        widthText=(MyTextView)findViewById(R.id.widthtext);
        heightText=(MyTextView)findViewById(R.id.heighttext);

        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.resize));


        // The size comes from the bitmap of a frame returned by getFrameAtTime(). Any exception,
        // such as a null bitmap, is swallowed, which leaves resolution null and the originals at
        // 400.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            Bitmap bitmap = retriever.getFrameAtTime();
            originalHeight=bitmap.getHeight();
            originalWidth=bitmap.getWidth();
            resolution = originalWidth+"x"+originalHeight;

        }
        catch (Exception e){

        }
        // Released in its own try because release() declares IOException. A failure there is
        // ignored.
        try {
            retriever.release();
        } catch (IOException ignored) {
        }

        if (resolution != null) {

            resolutionParts = resolution.split("x");
            if (resolutionParts != null){
                widthText.setText(""+ Integer.parseInt(resolutionParts[0]));
                heightText.setText(""+ Integer.parseInt(resolutionParts[1]));

                // Maxima and progress are half of each dimension, so sizes are always even. For
                // 1920x1081, the maxima are 960 and 540, getOriginalHeight returns 1080, and the
                // originalHeight field stays 1081.
                widthSeekBar.setMax(Integer.parseInt(resolutionParts[0])/2);
                heightSeekBar.setMax(Integer.parseInt(resolutionParts[1])/2);

                // Progress starts at the maximum, so the current size equals the original and the
                // resize button reports the same-size error until a bar moves.
                widthSeekBar.setProgress(Integer.parseInt(resolutionParts[0])/2);
                heightSeekBar.setProgress(Integer.parseInt(resolutionParts[1])/2);
            }else{
                widthText.setText("0");
                heightText.setText("0");

                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);

                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }

        }else{
            // Fallback: the text shows 0, the maxima are 100 and progress is 0.
            // getOriginalWidth/Height then return 200, and the current size is 0 until a bar
            // moves.
            widthText.setText("0");
            heightText.setText("0");

            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);

            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }

        // The banner is added only when MyApplication.isNetworkAvailable returns true; otherwise
        // adView stays null, which the lifecycle methods check.
        initAdView();
    }

    private void initAdView() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        resizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both-zero is tested first so it gets its own message ahead of the
                // single-dimension errors. The same-as-original check runs last, on the doubled
                // values.
                if (getCurrentWidth() == 0 && getCurrentHeight() == 0) {
                    MediaUtils.showCustomToast(Show_Resize_Preview_Activity.this,getResources().getString(R.string.width_height_error));
                }else if(getCurrentWidth() == 0){
                    MediaUtils.showCustomToast(Show_Resize_Preview_Activity.this,getResources().getString(R.string.width_error));
                }else if(getCurrentHeight() == 0){
                    MediaUtils.showCustomToast(Show_Resize_Preview_Activity.this,getResources().getString(R.string.height_error));
                }else  if(getCurrentHeight()==getOriginalHeight()&&getCurrentWidth()==getOriginalWidth()) {
                    MediaUtils.showCustomToast(Show_Resize_Preview_Activity.this,getResources().getString(R.string.same_width_height_error));
                }else {
                    // Playback is paused before the dialog opens; nothing restarts it when the
                    // dialog closes.
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    saveDialog.show();
                }
            }
        });
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Example with an original of 1920x1080: width progress 480 (960 px) gives
                    // height progress 480*1080/1920 = 270 (540 px). Integer division truncates.
                    // The fromUser check stops this programmatic setProgress from firing the other
                    // listener back.
                    heightSeekBar.setProgress(widthSeekBar.getProgress() * getOriginalHeight() / getOriginalWidth());
                    widthText.setText("" + getCurrentWidth());
                    heightText.setText("" + getCurrentHeight());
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
                    // Mirror of the width listener: the height progress is scaled by
                    // originalWidth/originalHeight, using the doubled seek-bar maxima.
                    widthSeekBar.setProgress(heightSeekBar.getProgress() * getOriginalWidth() / getOriginalHeight());
                    widthText.setText("" + getCurrentWidth());
                    heightText.setText("" + getCurrentHeight());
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

    // The seek bars hold half of each dimension, so the sizes stay even
    public int getOriginalWidth(){
        // A maximum of 960 gives 1920.
        return widthSeekBar.getMax()*2;
    }

    /**
     * This can differ from the originalHeight field: it is rounded down to even, and it is 200 in
     * the fallback case.
     */
    public int getOriginalHeight(){

        return heightSeekBar.getMax()*2;
    }

    public int getCurrentWidth() {
        return widthSeekBar.getProgress()*2;
    }

    public int getCurrentHeight() {
        return heightSeekBar.getProgress()*2;
    }







    /**
     * The file name is filled in from the video title once, here; later showings keep whatever the
     * user typed.
     */
    public void initSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        // The size must be set after setContentView, on the dialog's window, to make it full
        // width.
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final MyEditText fileName = (MyEditText) saveDialog.findViewById(R.id.file_name);
        MyTextView okButton = (MyTextView) saveDialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = (MyTextView) saveDialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText = (MyTextView) saveDialog.findViewById(R.id.error_message_text);

        fileName.setText(MediaUtils.createTimestampName(video.getTitle()));

        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_resize);

        ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);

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
                    Intent intent = new Intent(Show_Resize_Preview_Activity.this, Show_Progress_Activity.class);
                    intent.putExtra("file_name", fileName.getText().toString());
                    intent.putExtra("file_path", video.getPath());
                    intent.putExtra("video_duration", video.getDuration());
                    // height/width come from the seek bars as even values. origional_height/width
                    // carry the fields as set in initViews. Keys must be read back exactly as
                    // written here.
                    intent.putExtra("height",getCurrentHeight());
                    intent.putExtra("width",getCurrentWidth());
                    intent.putExtra("origional_height",originalHeight);
                    intent.putExtra("origional_width",originalWidth);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, mode);
                    startActivity(intent);
                } else {
                    // The dialog stays open so the user can correct the name.
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileName, errorText);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });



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
            player.addListener(new ResizePlayerEventListener());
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
        // Pauses without releasing; onResume does not restart playback, so the user must press
        // play.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onBackPressed has already released the player, this call finds null and does
        // nothing.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops and frees the player before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }


    //AudioFocus changed listener
    class ResizeAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both permanent and transient loss pause playback and clear the stored flag. Gain
            // events are ignored, so playback never resumes on its own.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }


    //Player Event Listner class
    class ResizePlayerEventListener implements Player.EventListener {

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

        /**
         * The playWhenReady parameter hides the field of the same name; this method reads only the
         * parameter.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                // Focus is requested again on every state change while playing, including
                // buffering and ready, not just the first start.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);

            }

        }
    }
}
