/*
 * Shows the details of a local video and plays it, or does this for two videos when the intent's
 * option is the split mode. onCreate reads the paths and durations from the intent. initViews then
 * fills the preview panels from the files themselves, builds the single ExoPlayer, and uses the
 * interstitial ad state to decide whether playback may start at once. Both play buttons reload
 * that same player, or hand avi and flv files to another app and close this screen. Audio focus is
 * requested when the player is built and whenever playback is wanted, and the lifecycle methods
 * pause, release and abandon it.
 */
package jn.app.videoallinone.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.View.SelectableRoundedImageView;

/**
 * Shows one video, or two in split mode, with name, size, duration and format read from the
 * files. It has a single player, and either play button reloads it.
 */
public class Play_Now_Activity extends AppCompatActivity {


    /**
     * Absolute file path of the first video; it feeds the preview panel, the player source and the
     * first share button.
     */
    String videoPath;
    String videoPath2;
    MediaExtractor playExtractor;
    LinearLayout previewLayout, previewLayout2, playerLayout;
    RelativeLayout adLayout;
    ImageView backArrow;
    MyTextView nameText, sizeText, durationText, formatText, sizeText2, nameText2, formatText2, durationText2;
    AdView adView;
    private SimpleExoPlayerView playerView;
    InterstitialAd interstitialAd;
    private AudioManager audioManager;
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    /**
     * These start as the intent's duration strings and are replaced by a formatted value whenever
     * the file's own metadata gives a non-zero length.
     */
    String duration, duration2;
    SelectableRoundedImageView albumImage, albumImage2;
    FloatingActionButton playButton, playButton2, shareButton, shareButton2;
    /**
     * Set by initViews and by the ad listener, and each change is passed straight to
     * player.setPlayWhenReady, so true lets playback start and false holds it.
     */
    private boolean adClosed;
    /**
     * Mode key taken from ExtraKeys.EXTRA_OPTION; it is compared with String.matches, so the
     * ExtraKeys constants are treated as regular expressions.
     */
    String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the layout is set so initViews can attach its listener; a null value is
        // handled in initViews the same way as having no ad.
        interstitialAd = MyApplication.getInterstitialAd1();
        setContentView(R.layout.activity_play_now);
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            // Only split mode carries a second path and duration. In every other mode
            // videoPath2 stays null, and the second play and share buttons check for that.
            if (fromWhere.matches(ExtraKeys.SPLIT)) {
                videoPath = getIntent().getStringExtra("play_path");
                videoPath2 = getIntent().getStringExtra("play_path_1");
                duration = getIntent().getStringExtra("video_duration");
                duration2 = getIntent().getStringExtra("video_duration_2");
            } else {
                videoPath = getIntent().getStringExtra("play_path");
                duration = getIntent().getStringExtra("video_duration");
            }
        }
        initViews();
        setClickListeners();
    }

    /**
     * Returns the container duration in milliseconds, or 0 when the key is absent, so initViews
     * keeps the duration passed in the intent.
     */
    public long getVideoDuration(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Before Android N a plain file Uri is passed; from N on the path goes through the
            // app's FileProvider authority, and getUriForFile throws if the file is not under a
            // path that provider exposes.
            retriever.setDataSource(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(this, MediaUtils.fileProviderAuthority, new File(path)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return time == null ? 0 : Long.parseLong(time);
        } finally {
            // Releasing in finally frees the retriever even when setDataSource or parseLong
            // throws.
            retriever.release();
        }
    }

    public void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter also serves as the transfer listener, so the data source reports the
        // bytes it reads to it; initPlayer and both play buttons share this factory, so it must
        // exist before initPlayer runs at the end of this method.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        playButton = (FloatingActionButton) findViewById(R.id.play_video);
        playButton2 = (FloatingActionButton) findViewById(R.id.play_video2);
        shareButton = (FloatingActionButton) findViewById(R.id.share_video);
        shareButton2 = (FloatingActionButton) findViewById(R.id.share_video_2);
        nameText = (MyTextView) findViewById(R.id.video_name);
        nameText2 = (MyTextView) findViewById(R.id.video_name_2);
        sizeText2 = (MyTextView) findViewById(R.id.video_size2);
        sizeText = (MyTextView) findViewById(R.id.video_size);
        durationText = (MyTextView) findViewById(R.id.duration_text_preview);
        durationText2 = (MyTextView) findViewById(R.id.duration_text_preview_2);
        formatText = (MyTextView) findViewById(R.id.format_text_preview);
        formatText2 = (MyTextView) findViewById(R.id.format_text_preview2);
        albumImage = (SelectableRoundedImageView) findViewById(R.id.album_image);
        albumImage2 = (SelectableRoundedImageView) findViewById(R.id.album_image2);
        playerLayout = (LinearLayout) findViewById(R.id.player_layout);
        previewLayout = (LinearLayout) findViewById(R.id.preview_layout);
        previewLayout2 = (LinearLayout) findViewById(R.id.preview_layout_2);
        try {
            long timeInSeconds = 0;
            long timeInMillis = getVideoDuration(videoPath);
            if (timeInMillis != 0) {
                // Integer division truncates to whole seconds, e.g. 125400 ms gives 125 s before
                // formatting; a result of 0 keeps the string that came with the intent.
                timeInSeconds = timeInMillis / 1000;
                duration = MediaUtils.formatDurationLong(Play_Now_Activity.this, timeInSeconds);
            }
            // Takes the text between the last slash and the last dot, e.g.
            // "/sdcard/Movies/clip.mp4" gives "clip". With no dot, lastIndexOf returns -1,
            // substring throws, and the catch below skips every later step of this block,
            // including the split panel.
            String name = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
            nameText.setText(name);

            File videoFile = new File(videoPath);
            // formatFileSize returns null for some sizes, and setText with null shows an empty
            // label.
            String videoSize = formatFileSize(videoFile.length());
            sizeText.setText(videoSize);
            durationText.setText(duration);
            formatText.setText(MediaUtils.getFileExtension(videoPath));

            loadThumbnail(albumImage, videoPath);

            // ExtraKeys.PLAY_NOW hides only the first preview panel. The second panel is made
            // visible only in split mode.
            if (fromWhere.matches(ExtraKeys.PLAY_NOW)) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
            }
            if (fromWhere.matches(ExtraKeys.SPLIT)) {
                long timeInSeconds2 = 0;
                long timeInMillis2 = getVideoDuration(videoPath2);
                if (timeInMillis2 != 0) {
                    timeInSeconds2 = timeInMillis2 / 1000;
                    duration2 = MediaUtils.formatDurationLong(Play_Now_Activity.this, timeInSeconds2);
                }
                String name2 = videoPath2.substring(videoPath2.lastIndexOf("/") + 1, videoPath2.lastIndexOf("."));
                nameText2.setText(name2);

                File videoFile2 = new File(videoPath2);
                String videoSize2 = formatFileSize(videoFile2.length());
                sizeText2.setText(videoSize2);
                durationText2.setText(duration2);
                formatText2.setText(MediaUtils.getFileExtension(videoPath2));
                playButton.setVisibility(View.VISIBLE);
                playButton2.setVisibility(View.VISIBLE);
                previewLayout2.setVisibility(View.VISIBLE);
                loadThumbnail(albumImage2, videoPath2);
            }
        } catch (Exception e) {

        }
        // An exception in the block above only cuts the panel setup short, because the player and
        // ads are still built here. initPlayer must run before the ad check below, since that
        // check calls setPlayWhenReady on the player.
        initPlayer();
        initAds();
        // When ads are off, no interstitial exists, or interstitialAd.isLoaded() is false, adClosed is
        // set true at once. Only otherwise does its value wait on the listener's callbacks.
        if (MyApplication.isNetworkAvailable(Play_Now_Activity.this)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    // Playback is held while the interstitial loads or is open and resumes when it
                    // closes or fails to load: onAdOpened sets false and pauses, then onAdClosed
                    // sets true and starts playback.
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            adClosed = true;
                            if (player != null) {
                                player.setPlayWhenReady(adClosed);
                            }
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            adClosed = true;
                            if (player != null) {
                                player.setPlayWhenReady(adClosed);
                            }
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            adClosed = false;
                            if (player != null) {
                                player.setPlayWhenReady(adClosed);
                            }
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            adClosed = false;
                            if (player != null) {
                                player.setPlayWhenReady(adClosed);
                            }
                            super.onAdOpened();
                        }
                    });
                } else {
                    adClosed = true;
                    if (player != null) {
                        player.setPlayWhenReady(adClosed);
                    }
                }
            } else {
                adClosed = true;
                if (player != null) {
                    player.setPlayWhenReady(adClosed);
                }
            }
        } else {
            adClosed = true;
            if (player != null) {
                player.setPlayWhenReady(adClosed);
            }
        }

    }

    /**
     * Rounds to whole KB or MB in 1024-based units, e.g. 1536 bytes gives 2 KB and 5242880 gives 5
     * MB. Sizes of 1024 bytes or less, and exactly 1048576, match neither branch and return null.
     */
    private String formatFileSize(long size) {
        String hrSize = null;

        float bytes = size;

        if (bytes > 1024.0F && bytes < 1048576.0F) {
            hrSize = Math.round(bytes / 1024.0F) + " KB";
        } else if (bytes > 1048576.0F) {

            hrSize = Math.round(bytes / 1048576.0F) + " MB";
        }

        return hrSize;
    }

    private void loadThumbnail(SelectableRoundedImageView imageView, String videoPath) {
        Context context = Play_Now_Activity.this;
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // The frame time is in microseconds, so the thumbnail is the frame six seconds into the
        // video; the default image shows while loading and when decoding fails.
        int frameTimeUs = 6000000;
        com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder frameDecoder = new com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder(frameTimeUs);
        com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder videoDecoder = new com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
        Glide.with(this).load(videoPath).asBitmap().videoDecoder(videoDecoder).error(R.drawable.ic_default_image).placeholder(R.drawable.ic_default_image).into(imageView);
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
        // Only pauses; onResume does not restart playback, so the user has to press play again.
        if (player != null)
            player.setPlayWhenReady(false);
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
        // The player is released first. Abandoning focus then passes the same listener object that
        // every requestAudioFocus call used, which is how the system matches the request.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    private void initAds() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // Without a network no banner is created and adView stays null, which is why each
        // lifecycle method tests it.
        if (MyApplication.isNetworkAvailable(Play_Now_Activity.this)) {
            adView = MyApplication.createBannerAd(this);
            adLayout.addView(adView);
        }
    }

    public void initPlayer() {

        // The null check builds the player only once per instance; after releasePlayer sets player
        // to null, a later call would build a new one.
        if (player == null) {
            // Asks for transient focus on the music stream before the player exists, so
            // audioFocusListener can pause playback when focus is lost.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Prepares the first video without starting it; the ad logic at the end of initViews
            // then decides whether playWhenReady becomes true.
            player.prepare(new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null));
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting the field to null makes every player != null guard in the listeners and
            // lifecycle methods skip after release.
            player = null;
            trackSelector = null;
        }
    }

    public void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPath != null) {
                    try {
                        String extension = MediaUtils.getFileExtension(videoPath);
                        // For avi and flv the file is opened in another app through ACTION_VIEW,
                        // with read permission granted on the Uri, and this screen finishes.
                        if (extension.equals("avi") || extension.equals("flv")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(videoPath)) : FileProvider.getUriForFile(Play_Now_Activity.this, MediaUtils.fileProviderAuthority, new File(videoPath)), "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            finish();
                        } else {
                            // Re-preparing the shared player switches its source to this video and
                            // replaces whatever the other button loaded. If setDataSource below
                            // throws IOException, setPlayWhenReady is skipped and the new source
                            // stays paused.
                            player.prepare(new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null));
                            playExtractor = new MediaExtractor();
                            playExtractor.setDataSource(videoPath);
                            if (player != null) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Mirrors the first button for videoPath2. That path is null outside split mode, so
        // there the click does nothing.
        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPath2 != null) {
                    try {
                        String extension = MediaUtils.getFileExtension(videoPath2);
                        if (extension.equals("avi") || extension.equals("flv")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(videoPath2)) : FileProvider.getUriForFile(Play_Now_Activity.this, MediaUtils.fileProviderAuthority, new File(videoPath2)), "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            finish();
                        } else {
                            // Same swap for the second video: the first video's source is replaced
                            // in the one player.
                            player.prepare(new com.google.android.exoplayer2.source.ExtractorMediaSource(Uri.parse(videoPath2), dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null));
                            playExtractor = new MediaExtractor();
                            playExtractor.setDataSource(videoPath2);
                            if (player != null) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from sharing are swallowed, so a failed share leaves the screen as it
                // was.
                try {
                    if (videoPath != null) {
                        MediaUtils.shareVideo(Play_Now_Activity.this, videoPath);
                    }
                } catch (Exception e) {

                }
            }
        });
        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (videoPath2 != null) {
                        MediaUtils.shareVideo(Play_Now_Activity.this, videoPath2);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * One listener instance is kept in a field so that requestAudioFocus and abandonAudioFocus
     * refer to the same object.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss pause playback; regaining focus does not resume
            // it.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        }
    }

    /**
     * Only onPlayerStateChanged acts; the other callbacks are empty overrides that the interface
     * requires.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again on every state change while playWhenReady is true, so after
            // a loss the next play press reclaims it.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: restart from the beginning
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and then the player is released at once rather than
        // in onDestroy, where releasePlayer then finds null and does nothing.
        super.onBackPressed();
        releasePlayer();
    }
}
