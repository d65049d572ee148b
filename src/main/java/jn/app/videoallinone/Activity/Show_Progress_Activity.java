/*
 * Runs one FFmpeg job chosen by the action extra, shows its progress, then registers the result
 * with the media store and opens a viewer for it. onCreate copies that action's extras into
 * fields, builds the views and loads the FFmpeg binary. startProcess then dispatches to an action
 * method, either at once or after an interstitial closes or fails to load, going through the
 * storage permission check where needed. Each action method picks a free output name, stores it in
 * outputPath and hands an argument array to runCommand, whose callbacks drive the progress view,
 * the failure screen and openResult. The reverse action instead chains runSplit, runReverse and
 * runConcat through temp directories, and only its last join goes through runCommand.
 */
package jn.app.videoallinone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.FfmpegArgs;
import jn.app.videoallinone.Utils.FfmpegCommandBuilder;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.permission.PermissionCallback;
import jn.app.videoallinone.permission.PermissionUtils;
import jn.app.videoallinone.model.VideoItem;
import jn.app.videoallinone.View.CircularSeekBar;
import jn.app.videoallinone.View.MyTextView;

public class Show_Progress_Activity extends AppCompatActivity {
    /**
     * One FFmpeg wrapper shared by every command this screen runs. Back press and the cancel
     * dialog query or kill its running process through this same reference.
     */
    private FFmpeg ffmpeg;

    ImageView backArrow;
    /**
     * Operation key read from EXTRA_OPTION. It stays empty when the intent has no extras; then no
     * dispatch branch matches and nothing starts.
     */
    String action = "";
    /**
     * Inputs for JOIN and COMBINE_VIDEO, read as parcelables; the first entry's extension names
     * the output.
     */
    ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * fileName starts as the requested output base name. The free-name search in the action
     * methods overwrites it with the numbered name actually used, and the media store title reads
     * it afterwards.
     */
    String fileName, songPath;
    String outputFormat = "";
    String videoType, filePath;
    String fileName1, fileName2;
    /**
     * Length in milliseconds used as the progress denominator, the media store duration and the
     * shown duration. Most actions read it from video_duration. JOIN sums its inputs in
     * joinVideos, COMBINE_VIDEO takes the longest input, CREATE_GIF uses the selected span, and
     * CUT, OMIT and SPEED recompute it just before running.
     */
    long duration = 0;
    String framesPerRate;
    /**
     * maxRange and minRange bound the CUT and OMIT selections in milliseconds.
     */
    long maxRange;
    long minRange;
    int minValue;
    int maxValue;
    /**
     * Length of the first SPLIT output. The second output's recorded length is duration minus this
     * value.
     */
    int splitDuration;
    String rotateFormat;
    int height;
    int originalHeight, originalWidth;
    int width;
    float speed, volume;
    /**
     * Selection bounds for VIDEO_TO_AUDIO, CREATE_GIF and MUTE. Each pair is read from min_value
     * and max_value for its own action only.
     */
    int audioMaxValue = 0, audioMinValue = 0;
    int gifMinValue, gifMaxValue, gifWidth, gifHeight;
    int muteMaxValue = 0, muteMinValue = 0;
    /**
     * Position in outputFiles of the reversed part being converted to an intermediate. runConcat
     * advances it after each success, and finalConcat starts when it reaches outputFiles.size().
     */
    int segmentIndex = 0;
    InterstitialAd interstitialAd;
    MyTextView progressText, durationText, warningMsg;
    /**
     * Set by runCommand's onFailure and onFinish. The split, reverse and intermediate steps of the
     * reverse pipeline leave it false, so back press there keeps asking before leaving until the
     * final join ends.
     */
    boolean processDone = false;
    CircularSeekBar seekBar;
    LinearLayout progressLayout, progressbarLayout;
    ProgressBar progressBar;
    ImageView appIcon;
    /**
     * outputPath is the file the current command writes; cleanup, the media store insert and
     * openResult all read it. outputPath2 holds the second SPLIT output.
     */
    String extension, outputPath, outputPath2;
    String imagePath = "";

    // crop
    int outputHeight, outputWidth, leftPoint, topPoint;


    AdView adView;
    RelativeLayout adLayout;

    /**
     * PermissionUtils runs this after the storage request made in checkStoragePermission. Its
     * dispatch lists the same actions in the same order as startProcess and
     * checkStoragePermission, so a new action needs a branch in all three. Denial closes the
     * screen without running anything.
     */
    final PermissionCallback actionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            // matches treats the key as a regular expression that must cover the whole action
            // string. For keys without regex metacharacters this is plain equality.
            if (action.matches(ExtraKeys.JOIN)) {
                joinVideos();
            } else if (action.matches(ExtraKeys.CUT)) {
                trimVideo();
            } else if (action.matches(ExtraKeys.CONVERT)) {
                convertFormat();
            } else if (action.matches(ExtraKeys.OMIT)) {
                cutSection();
            } else if (action.matches(ExtraKeys.SPLIT)) {
                splitVideoByDuration();
            } else if (action.matches(ExtraKeys.SPEED)) {
                changeSpeed();
            } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                extractAudio();
            } else if (action.matches(ExtraKeys.MUTE)) {
                muteVideo();
            } else if (action.matches(ExtraKeys.RESIZE)) {
                resizeVideo();
            } else if (action.matches(ExtraKeys.CREATE_GIF)) {
                makeGif();
            } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
                extractFrame();
            } else if (action.matches(ExtraKeys.COMBINE_VIDEO)) {
                combineVideos(videoType);
            } else if (action.matches(ExtraKeys.ROTATE_VIDEO)) {
                rotateVideo();
            } else if (action.matches(ExtraKeys.MIRROR_EFFECT)) {
                mirrorVideo();
            } else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
                splitVideoIntoParts();
            } else if (action.matches(ExtraKeys.BLACK_AND_WHITE)) {
                makeBlackAndWhite();
            } else if (action.matches(ExtraKeys.VOLUME)) {
                changeVolume();
            } else if (action.matches(ExtraKeys.REPLACE_AUDIO)) {
                replaceAudio();
            } else if (action.matches(ExtraKeys.ADD_MUSIC)) {
                addAudioToVideo();
            } else if (action.matches(ExtraKeys.CROP_VIDEO)) {
                cropVideo();
            } else if (action.matches(ExtraKeys.VIDEO_WATERMARK)) {
                addWatermark();
            }
        }

        @Override
        public void onPermissionDenied() {
            finish();
        }
    };

    // watermark
    private void addWatermark() {
        // mkdir creates only the last path element, so the parent must already exist. joinVideos
        // uses mkdirs instead.
        File filedir = new File(MediaUtils.watermarkDir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        // Free-name search used, each with its own directory and extension, by the single-output
        // action methods. With fileName clip and extension mp4 it tries clip.mp4, then clip1.mp4,
        // clip2.mp4 and so on. It leaves fileName as the base of the name it settles on, so clip2
        // if the first two exist.
        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // The video, the overlay image from image_path and the output path go to the builder.
        // duration stays the video length for progress.
        runCommand(FfmpegArgs.watermarkArgs(filePath, imagePath, outputPath));
    }

    /**
     * Absolute paths of the reversed parts in the order concatReversed sorted them.
     * concatIntermediate walks this list by segmentIndex.
     */
    ArrayList<String> outputFiles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while FFmpeg runs. onBackPressed clears the flag before leaving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before loadInterstitialAd1 is called. The isLoaded check further down runs on this
        // reference.
        interstitialAd = MyApplication.getInterstitialAd1();

        setContentView(R.layout.activity_show_progress);

        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(Show_Progress_Activity.this);
        }

        // Each branch creates the output directory for its action, then copies the extras it needs
        // into fields. Numeric extras that are absent read as zero, as Bundle getters return.
        if (getIntent().getExtras() != null) {
            action = getIntent().getStringExtra(ExtraKeys.EXTRA_OPTION);
            if (!action.isEmpty()) {
                if (action.matches(ExtraKeys.JOIN)) {
                    MyApplication.createDirectory(MediaUtils.joinVideoDir);
                    videoList = getIntent().getParcelableArrayListExtra("video_list");
                    fileName = getIntent().getStringExtra("file_name");
                    // The joined file takes the extension of the first selected video. An empty
                    // list throws here.
                    extension = MediaUtils.getFileExtension(videoList.get(0).getPath());
                } else if (action.matches(ExtraKeys.CUT)) {
                    MyApplication.createDirectory(MediaUtils.cutVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    minRange = getIntent().getExtras().getLong("min_range");
                    maxRange = getIntent().getExtras().getLong("max_range");
                    filePath = getIntent().getStringExtra("file_path");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.CONVERT)) {
                    MyApplication.createDirectory(MediaUtils.convertVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    outputFormat = getIntent().getStringExtra("output_format");
                    // video_duration is read as an int and widened into the long field.
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.OMIT)) {
                    MyApplication.createDirectory(MediaUtils.omitVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    minRange = getIntent().getExtras().getLong("min_range");
                    maxRange = getIntent().getExtras().getLong("max_range");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.SPLIT)) {
                    MyApplication.createDirectory(MediaUtils.splitVideoDir);
                    filePath = getIntent().getStringExtra("file_path");
                    fileName1 = getIntent().getStringExtra("file_name_1");
                    fileName2 = getIntent().getStringExtra("file_name_2");
                    splitDuration = getIntent().getExtras().getInt("split_duration");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.SPEED)) {
                    MyApplication.createDirectory(MediaUtils.speedVideoDir);
                    filePath = getIntent().getStringExtra("file_path");
                    fileName = getIntent().getStringExtra("file_name");
                    speed = getIntent().getExtras().getFloat("speed");
                    minValue = getIntent().getExtras().getInt("min_value");
                    maxValue = getIntent().getExtras().getInt("max_value");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                    MyApplication.createDirectory(MediaUtils.videoToAudioDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    outputFormat = getIntent().getStringExtra("output_format");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                    audioMinValue = getIntent().getExtras().getInt("min_value");
                    audioMaxValue = getIntent().getExtras().getInt("max_value");
                } else if (action.matches(ExtraKeys.MUTE)) {
                    MyApplication.createDirectory(MediaUtils.muteVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                    muteMinValue = getIntent().getExtras().getInt("min_value");
                    muteMaxValue = getIntent().getExtras().getInt("max_value");
                } else if (action.matches(ExtraKeys.RESIZE)) {
                    MyApplication.createDirectory(MediaUtils.resizeVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    height = getIntent().getExtras().getInt("height");
                    width = getIntent().getExtras().getInt("width");
                    originalHeight = getIntent().getExtras().getInt("origional_height");
                    originalWidth = getIntent().getExtras().getInt("origional_width");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.CREATE_GIF)) {
                    MyApplication.createDirectory(MediaUtils.createGifDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    gifHeight = getIntent().getExtras().getInt("height");
                    gifWidth = getIntent().getExtras().getInt("width");
                    gifMinValue = getIntent().getExtras().getInt("min_value");
                    gifMaxValue = getIntent().getExtras().getInt("max_value");
                    framesPerRate = getIntent().getStringExtra("frame_per_rate");
                    extension = MediaUtils.getFileExtension(filePath);
                    // Replaces the video length with the selected span, so progress is measured
                    // against the GIF's length. For example, min 2000 and max 7000 give 5000 ms.
                    duration = gifMaxValue - gifMinValue;
                } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
                    MyApplication.createDirectory(MediaUtils.videoThumbnailDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.COMBINE_VIDEO)) {
                    MyApplication.createDirectory(MediaUtils.combineVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    videoType = getIntent().getStringExtra("video_type");
                    videoList = getIntent().getParcelableArrayListExtra("selected_video_list");
                    extension = MediaUtils.getFileExtension(videoList.get(0).getPath());
                    ArrayList<Integer> durationList = new ArrayList<>();
                    for (int i = 0; i < videoList.size(); i++) {
                        durationList.add(videoList.get(i).getDuration());
                    }

                    // Uses the longest input as the progress denominator. Inputs of 30000, 45000
                    // and 20000 ms give 45000.
                    duration = Collections.max(durationList);
                } else if (action.matches(ExtraKeys.ROTATE_VIDEO)) {
                    MyApplication.createDirectory(MediaUtils.rotateVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    rotateFormat = getIntent().getStringExtra("rotate_format");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.MIRROR_EFFECT)) {
                    MyApplication.createDirectory(MediaUtils.mirrorEffectDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
                    MyApplication.createDirectory(MediaUtils.reverseVideoDir);
                    // Besides the final directory, the reverse pipeline needs three scratch
                    // directories: split parts, reversed parts and joined intermediates.
                    // clearTempFiles wipes them later.
                    MyApplication.createDirectory(MediaUtils.reverseVideoSplitDir);
                    MyApplication.createDirectory(MediaUtils.reversePartsReverseDir);
                    MyApplication.createDirectory(MediaUtils.reversePartsJoinDir);

                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.BLACK_AND_WHITE)) {
                    MyApplication.createDirectory(MediaUtils.blackAndWhiteVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    filePath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.VOLUME)) {
                    MyApplication.createDirectory(MediaUtils.videoVolumeDir);
                    filePath = getIntent().getStringExtra("file_path");
                    fileName = getIntent().getStringExtra("file_name");
                    volume = getIntent().getExtras().getFloat("volume");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.REPLACE_AUDIO)) {
                    MyApplication.createDirectory(MediaUtils.replaceAudioDir);
                    filePath = getIntent().getStringExtra("video_path");
                    songPath = getIntent().getStringExtra("song_path");
                    // Chooses which builder addAudioToVideo or replaceAudio uses. It defaults to
                    // false when the extra is absent.
                    isLoop = getIntent().getBooleanExtra("is_loop", false);
                    fileName = getIntent().getStringExtra("file_name");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.ADD_MUSIC)) {
                    MyApplication.createDirectory(MediaUtils.addMusicDir);
                    filePath = getIntent().getStringExtra("video_path");
                    songPath = getIntent().getStringExtra("song_path");
                    isLoop = getIntent().getBooleanExtra("is_loop", false);
                    fileName = getIntent().getStringExtra("file_name");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaUtils.getFileExtension(filePath);
                } else if (action.matches(ExtraKeys.CROP_VIDEO)) {
                    MyApplication.createDirectory(MediaUtils.cropVideoDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    filePath = getIntent().getExtras().getString("video_path");
                    extension = MediaUtils.getFileExtension(filePath);
                    duration = getIntent().getExtras().getInt("video_duration");
                    outputHeight = getIntent().getExtras().getInt("output_height");
                    outputWidth = getIntent().getExtras().getInt("output_width");
                    leftPoint = getIntent().getExtras().getInt("left_point");
                    topPoint = getIntent().getExtras().getInt("right_point");
                } else if (action.matches(ExtraKeys.VIDEO_WATERMARK)) {
                    MyApplication.createDirectory(MediaUtils.watermarkDir);
                    // Temp directory for the watermark job. clearTempFiles does not touch it.
                    MyApplication.createDirectory(MediaUtils.watermarkTempDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    filePath = getIntent().getExtras().getString("video_path");
                    extension = MediaUtils.getFileExtension(filePath);
                    imagePath = getIntent().getExtras().getString("image_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                }
            }
        }

        // The views and ffmpeg must be ready before this point, because startProcess can run
        // synchronously below and runCommand touches both.
        initViews();
        initFfmpeg();
        // Processing starts at once unless there is a network, interstitialAd is non-null and
        // interstitialAd.isLoaded() returns true. In that case it starts from the listener's onAdClosed() or
        // onAdFailedToLoad, whichever runs.
        if (MyApplication.isNetworkAvailable(Show_Progress_Activity.this)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startProcess();
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            startProcess();
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                } else {
                    startProcess();
                }
            } else {
                startProcess();
            }
        } else {
            startProcess();
        }
        // Attached after processing is kicked off, so the back arrow behaves like the system back
        // press and goes through the cancel checks.
        setBackListener();
    }

    /**
     * Uses the same free-name search in the crop directory, then passes outputWidth before
     * outputHeight, followed by leftPoint and topPoint.
     */
    private void cropVideo() {
        File filedir = new File(MediaUtils.cropVideoDir);

        if (!filedir.exists()) {
            filedir.mkdir();
        }

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegArgs.cropArgs(filePath, outputWidth, outputHeight, leftPoint, topPoint, outputPath));
    }

    boolean isLoop = false;

    /**
     * Adds the song to the video, written into addMusicDir under a free name.
     */
    private void addAudioToVideo() {
        File filedir = new File(MediaUtils.addMusicDir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        // isLoop selects addMusicArgs; otherwise buildAddMusicArgs is used. Both take the video,
        // the song and the output path.
        String[] cmd = (isLoop) ? FfmpegArgs.addMusicArgs(filePath, songPath, outputPath) : FfmpegCommandBuilder.buildAddMusicArgs(filePath, songPath, outputPath);
        runCommand(cmd);
    }

    /**
     * Replaces the video's audio with the song, written into replaceAudioDir under a free name.
     */
    private void replaceAudio() {
        File filedir = new File(MediaUtils.replaceAudioDir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        // isLoop selects mergeAudioArgs; otherwise buildMergeAudioArgs is used.
        String[] cmd = (isLoop) ? FfmpegArgs.mergeAudioArgs(filePath, songPath, outputPath) : FfmpegCommandBuilder.buildMergeAudioArgs(filePath, songPath, outputPath);
        runCommand(cmd);
    }

    private void makeBlackAndWhite() {
        // Unlike the watermark, crop and music methods, it does not create its directory here and
        // relies on the createDirectory call in onCreate.
        File filedir = new File(MediaUtils.blackAndWhiteVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegCommandBuilder.buildGrayImageArgs(filePath, outputPath));
    }

    private void changeVolume() {
        File filedir = new File(MediaUtils.videoVolumeDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // volume is the float factor from the intent, passed unchanged to the builder.
        runCommand(FfmpegArgs.volumeArgs(filePath, volume, outputPath));
    }

    public void initViews() {
        progressText = findViewById(R.id.progress_text);
        seekBar = findViewById(R.id.seekbar);
        // The dial only displays progress; touches cannot move it.
        seekBar.setIsTouchEnabled(false);
        backArrow = findViewById(R.id.back_arrow);
        durationText = findViewById(R.id.duration_text);
        progressLayout = findViewById(R.id.progress_layout);
        progressbarLayout = findViewById(R.id.progressbar_layout);
        warningMsg = findViewById(R.id.warning_msg);
        progressBar = findViewById(R.id.progressbar);
        appIcon = findViewById(R.id.app_icon);

        // Split, reverse and thumbnail show the progressbar layout and the warning and hide the
        // percentage dial. Every other action shows the dial that onProgress fills.
        if (action.matches(ExtraKeys.SPLIT)) {
            progressbarLayout.setVisibility(View.VISIBLE);
            warningMsg.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
            progressbarLayout.setVisibility(View.VISIBLE);
            warningMsg.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            progressbarLayout.setVisibility(View.VISIBLE);
            warningMsg.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressbarLayout.setVisibility(View.GONE);
        }

        initAdView();
    }

    @Override
    protected void onResume() {
        // adView is null when there was no network at creation, so each lifecycle forward checks
        // it first.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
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
        super.onDestroy();
    }

    /**
     * The banner is created and added only when a network is available at creation. Otherwise
     * adView stays null.
     */
    private void initAdView() {
        adLayout = findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(Show_Progress_Activity.this);
            adLayout.addView(adView);
        }
    }

    /**
     * Reuses one FFmpeg instance. loadBinary's onFailure() shows the not-supported message, as does the
     * FFmpegNotSupportedException path. Other exceptions are dropped.
     */
    private void initFfmpeg() {
        try {
            if (ffmpeg == null) {

                ffmpeg = FFmpeg.getInstance(Show_Progress_Activity.this);
            }

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    MediaUtils.showCustomToast(Show_Progress_Activity.this, getResources().getString(R.string.device_not_supported));
                }

                @Override
                public void onSuccess() {

                }
            });

        } catch (FFmpegNotSupportedException e) {
            MediaUtils.showCustomToast(Show_Progress_Activity.this, Show_Progress_Activity.this.getResources().getString(R.string.device_not_supported));
        } catch (Exception e) {
        }

    }

    public void setBackListener() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    String logTag = "Show_Process";

    /**
     * Routes the finished output. Frames (VIDEO_THUMBNAIL) and GIFs (CREATE_GIF) go to Play_Gif_Activity.
     * flac audio and avi or flv video go to any external viewer through ACTION_VIEW. Everything
     * else goes to Play_Now_Activity with a formatted duration. Every branch that starts an
     * activity also finishes this one.
     */
    private void openResult() {
        if (!action.matches(ExtraKeys.VIDEO_THUMBNAIL) && !action.matches(ExtraKeys.CREATE_GIF)) {
            if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                if (outputFormat.equals("flac")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(new File(outputPath));
                    } else {
                        uri = FileProvider.getUriForFile(Show_Progress_Activity.this, MediaUtils.fileProviderAuthority, new File(outputPath));
                    }
                    intent.setDataAndType(uri, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    finish();
                } else {
                    // duration / 1000 turns milliseconds into whole seconds for formatting. For
                    // example, 75500 becomes 75.
                    String videoDuration = MediaUtils.formatDurationLong(Show_Progress_Activity.this, duration / 1000);
                    Intent intent = new Intent(Show_Progress_Activity.this, Play_Now_Activity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("video_duration", videoDuration);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    startActivity(intent);
                    finish();
                }
            } else {
                String ext = MediaUtils.getFileExtension(outputPath);
                if (action.matches(ExtraKeys.SPLIT)) {
                    // The second part's length is what remains after the cut. For a 60000 ms video
                    // split at 20000, the parts show 20 s and 40 s.
                    long videoDuration = duration - splitDuration;
                    String videoDurationOne = MediaUtils.formatDurationLong(Show_Progress_Activity.this, splitDuration / 1000);
                    String videoDurationTwo = MediaUtils.formatDurationLong(Show_Progress_Activity.this, videoDuration / 1000);
                    Intent intent = new Intent(Show_Progress_Activity.this, Play_Now_Activity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("play_path_1", outputPath2);
                    intent.putExtra("video_duration", videoDurationOne);

                    intent.putExtra("video_duration_2", videoDurationTwo);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    startActivity(intent);
                    finish();
                } else if (ext.equals("avi") || ext.equals("flv")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(new File(outputPath));
                    } else {
                        uri = FileProvider.getUriForFile(Show_Progress_Activity.this, MediaUtils.fileProviderAuthority, new File(outputPath));
                    }
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    finish();
                } else {
                    String videoDuration = MediaUtils.formatDurationLong(Show_Progress_Activity.this, duration / 1000);
                    Intent intent = new Intent(Show_Progress_Activity.this, Play_Now_Activity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("video_duration", videoDuration);
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            try {
                // Opens the viewer only when outputPath is set. An exception from starting it is
                // ignored, and the screen then stays open.
                if (outputPath != null) {
                    Intent intent2 = new Intent(Show_Progress_Activity.this, Play_Gif_Activity.class);
                    intent2.putExtra(ExtraKeys.EXTRA_OPTION, action);
                    intent2.putExtra("file_path", outputPath);
                    startActivity(intent2);
                    finish();
                }
            } catch (Exception e) {
            }
        } else if (action.matches(ExtraKeys.CREATE_GIF)) {
            Intent intent2 = new Intent(Show_Progress_Activity.this, Play_Gif_Activity.class);
            // Passes the CREATE_GIF key itself rather than the action field, which holds the same
            // key in this branch.
            intent2.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CREATE_GIF);
            intent2.putExtra("file_path", outputPath);
            startActivity(intent2);
            finish();
        }
    }

    /**
     * On Marshmallow and above the action waits for the storage permission check. Below that,
     * install-time permissions apply and the action starts at once.
     */
    private void startProcess() {

        if (MediaUtils.isMarshmallowOrAbove()) {
            checkStoragePermission();
        } else {
            if (action.matches(ExtraKeys.JOIN)) {
                joinVideos();
            } else if (action.matches(ExtraKeys.CUT)) {
                trimVideo();
            } else if (action.matches(ExtraKeys.CONVERT)) {
                convertFormat();
            } else if (action.matches(ExtraKeys.OMIT)) {
                cutSection();
            } else if (action.matches(ExtraKeys.SPLIT)) {
                splitVideoByDuration();
            } else if (action.matches(ExtraKeys.SPEED)) {
                changeSpeed();
            } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                extractAudio();
            } else if (action.matches(ExtraKeys.MUTE)) {
                muteVideo();
            } else if (action.matches(ExtraKeys.RESIZE)) {
                resizeVideo();
            } else if (action.matches(ExtraKeys.CREATE_GIF)) {
                makeGif();
            } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
                extractFrame();
            } else if (action.matches(ExtraKeys.COMBINE_VIDEO)) {
                combineVideos(videoType);
            } else if (action.matches(ExtraKeys.ROTATE_VIDEO)) {
                rotateVideo();
            } else if (action.matches(ExtraKeys.MIRROR_EFFECT)) {
                mirrorVideo();
            } else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
                splitVideoIntoParts();
            } else if (action.matches(ExtraKeys.BLACK_AND_WHITE)) {
                makeBlackAndWhite();
            } else if (action.matches(ExtraKeys.VOLUME)) {
                changeVolume();
            } else if (action.matches(ExtraKeys.REPLACE_AUDIO)) {
                replaceAudio();
            } else if (action.matches(ExtraKeys.ADD_MUSIC)) {
                addAudioToVideo();
            } else if (action.matches(ExtraKeys.CROP_VIDEO)) {
                cropVideo();
            } else if (action.matches(ExtraKeys.VIDEO_WATERMARK)) {
                addWatermark();
            }
        }
    }

    private void checkStoragePermission() {
        // With the permission already held, the action runs straight away. Otherwise the request
        // is made, and actionCallback continues from the result.
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (action.matches(ExtraKeys.JOIN)) {
                joinVideos();
            } else if (action.matches(ExtraKeys.CUT)) {
                trimVideo();
            } else if (action.matches(ExtraKeys.CONVERT)) {
                convertFormat();
            } else if (action.matches(ExtraKeys.OMIT)) {
                cutSection();
            } else if (action.matches(ExtraKeys.SPLIT)) {
                splitVideoByDuration();
            } else if (action.matches(ExtraKeys.SPEED)) {
                changeSpeed();
            } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                extractAudio();
            } else if (action.matches(ExtraKeys.MUTE)) {
                muteVideo();
            } else if (action.matches(ExtraKeys.RESIZE)) {
                resizeVideo();
            } else if (action.matches(ExtraKeys.CREATE_GIF)) {
                makeGif();
            } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
                extractFrame();
            } else if (action.matches(ExtraKeys.COMBINE_VIDEO)) {
                combineVideos(videoType);
            } else if (action.matches(ExtraKeys.ROTATE_VIDEO)) {
                rotateVideo();
            } else if (action.matches(ExtraKeys.MIRROR_EFFECT)) {
                mirrorVideo();
            } else if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
                splitVideoIntoParts();
            } else if (action.equalsIgnoreCase(ExtraKeys.BLACK_AND_WHITE)) {
                makeBlackAndWhite();
            } else if (action.matches(ExtraKeys.VOLUME)) {
                changeVolume();
            } else if (action.matches(ExtraKeys.REPLACE_AUDIO)) {
                replaceAudio();
            } else if (action.matches(ExtraKeys.ADD_MUSIC)) {
                addAudioToVideo();
            } else if (action.matches(ExtraKeys.CROP_VIDEO)) {
                cropVideo();
            } else if (action.matches(ExtraKeys.VIDEO_WATERMARK)) {
                addWatermark();
            }
        } else {
            PermissionUtils.requestPermission(Show_Progress_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, actionCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so that PermissionUtils can call actionCallback, which it received
        // in requestPermission.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void joinVideos() {
        File filedir = new File(MediaUtils.joinVideoDir);
        if (!filedir.exists()) {
            // mkdirs also creates any missing parent directories.
            filedir.mkdirs();
        }

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        // duration is not read from the intent for JOIN, so it starts at zero and ends as the sum
        // of the inputs. For example, 30000 + 45000 gives 75000 ms.
        for (int i = 0; i < videoList.size(); i++) {
            duration = duration + videoList.get(i).getDuration();
        }

        outputPath = file.getAbsolutePath();
        // The whole list goes to the concat builder in the order it was received.
        runCommand(FfmpegArgs.concatArgs(videoList, outputPath));
    }

    /**
     * Registers extracted audio with the title taken from fileName, the app name as artist and
     * album, and the duration in milliseconds. The MIME type is fixed to audio/mpeg whatever the
     * output format. The scan broadcast asks the media scanner to read the new file.
     */
    protected void addAudioToMediaStore(String filePath, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, fileName);
        // DATE_ADDED is stored in seconds since the epoch, so the millisecond clock is divided by
        // 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.DATA, filePath);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }


    /**
     * Starts the command on the shared FFmpeg instance and reacts through the handler callbacks.
     * If another command is still running, the catch block shows the failure screen without
     * deleting any output.
     */
    private void runCommand(String[] command) {

        try {

            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    // On failure this clears temp files, calls ffmpeg.killRunningProcesses() and deletes any partial
                    // output. It then switches the screen to the failure message with the app
                    // icon.
                    cleanupOnFailure();
                    processDone = true;
                    progressBar.setVisibility(View.GONE);
                    appIcon.setVisibility(View.VISIBLE);
                    warningMsg.setVisibility(View.VISIBLE);
                    warningMsg.setText(getResources().getString(R.string.fail_message));

                    progressbarLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String s) {
                    // Temp directories are cleared first. For SPLIT, fileName is set before each
                    // insert because addVideoToMediaStore reads the title from that field, so each
                    // part is registered under its own name.
                    clearTempFiles();
                    if (action.matches(ExtraKeys.SPLIT)) {
                        long videoDuration = duration - splitDuration;
                        fileName = fileName1;
                        addVideoToMediaStore(outputPath, splitDuration);
                        fileName = fileName2;
                        addVideoToMediaStore(outputPath2, videoDuration);
                    } else if (action.matches(ExtraKeys.VIDEO_THUMBNAIL) || action.matches(ExtraKeys.CREATE_GIF)) {
                        // frames and gifs are not added to the media store
                    } else if (action.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
                        addAudioToMediaStore(outputPath, duration);
                    } else {
                        addVideoToMediaStore(outputPath, duration);
                    }
                    // openResult runs only after the media store insert and scan request.
                    openResult();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String s) {
                    // FFmpeg progress lines carry time=HH:MM:SS.xx followed by bitrate. The text
                    // between them is parsed as a UTC clock time on the epoch day, which yields
                    // elapsed milliseconds. For time=00:00:15.00 and duration 60000, progress is
                    // 15000 * 100 / 60000 = 25. Lines without both markers are skipped.
                    int timeStartPos = s.indexOf("time=");
                    int timeLimitPos = s.indexOf(" bitrate");
                    int progress = 0;
                    if (timeStartPos != -1 && timeLimitPos != -1) {
                        s = s.substring(timeStartPos + 5, timeLimitPos);
                        if (s != "") {
                            try {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                float milliseconds = dateFormat.parse("1970-01-01 " + s).getTime();
                                progress = (int) milliseconds;
                                // A duration of zero throws ArithmeticException here, which the
                                // catch logs, and the display stays unchanged. The int product
                                // stays in range while elapsed time is below 21,474,836 ms.
                                progress = progress * 100 / (int) duration;

                                // Values above 100 are not shown. They occur when the output runs
                                // longer than duration.
                                if (progress <= 100) {
                                    seekBar.setProgress(progress);
                                    progressText.setText(progress + "%");
                                }

                                // Splits elapsed time into clock parts. 3725000 ms gives 3725 s,
                                // which is 1 hour, 2 minutes and 5 seconds.
                                int seconds = (int) milliseconds / 1000;
                                long hours = seconds / 3600;
                                seconds = seconds % 3600;
                                long minutes = seconds / 60;
                                seconds = seconds % 60;

                                String progressTxt = getResources().getString(R.string.durationformatprogress);
                                // The right side shows the total from duration in seconds,
                                // formatted by MediaUtils.
                                durationText.setText(String.format(progressTxt, hours, minutes, seconds) + "/" + MediaUtils.formatProgressDuration(Show_Progress_Activity.this, duration / 1000));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    processDone = true;
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // No cleanup runs here, since this command never started writing.
            progressBar.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningMsg.setVisibility(View.VISIBLE);
            warningMsg.setText(getResources().getString(R.string.fail_message));

            progressbarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a finished video under the current fileName, with the MIME type fixed to
     * video/mp4. Height and width are added only for RESIZE, where they are the requested target
     * size.
     */
    private void addVideoToMediaStore(String filePath, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.DURATION, duration);
        if (action.matches(ExtraKeys.RESIZE)) {
            values.put(MediaStore.Video.Media.HEIGHT, height);
            values.put(MediaStore.Video.Media.WIDTH, width);
        }
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    /**
     * Shared by all failure handlers: it clears temp directories, calls ffmpeg.killRunningProcesses() and removes the
     * file at outputPath. During the reverse pipeline outputPath may still hold the %03d pattern,
     * and the exists check then skips the delete.
     */
    private void cleanupOnFailure() {
        clearTempFiles();
        ffmpeg.killRunningProcesses();
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Removes the three reverse-pipeline scratch directories if they exist. It runs after each
     * successful runCommand and on failure or cancel, so it must touch only these scratch
     * directories.
     */
    public void clearTempFiles() {
        File reverseSplitDir = new File(MediaUtils.reverseVideoSplitDir);
        if (reverseSplitDir.exists()) {
            deleteRecursively(reverseSplitDir);
        }

        File reverseDirPart = new File(MediaUtils.reversePartsReverseDir);
        if (reverseDirPart.exists()) {
            deleteRecursively(reverseDirPart);
        }

        File joinDir = new File(MediaUtils.reversePartsJoinDir);
        if (joinDir.exists()) {
            deleteRecursively(joinDir);
        }
    }

    /**
     * For the reverse action the dialog depends on processDone. For other actions it depends on
     * ffmpeg.isFFmpegCommandRunning() and a non-null outputPath, and the press does nothing when ffmpeg.isFFmpegCommandRunning() is true but
     * outputPath is null.
     */
    @Override
    public void onBackPressed() {
        if (action.matches(ExtraKeys.REVERSE_VIDEO)) {
            if (!processDone) {
                showCancelDialog(getResources().getString(R.string.cancel_process_alert), null);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            }
        } else {
            if (ffmpeg.isFFmpegCommandRunning()) {
                if (outputPath != null) {
                    showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            }
        }
    }

    /**
     * Asks before cancelling. Yes calls ffmpeg.killRunningProcesses(), clears temp directories, deletes file when it
     * is given (null for the reverse action) and finishes. No and the close icon only dismiss.
     */
    public void showCancelDialog(String message, final File file) {
        // Touches outside the dialog do not close it, so only the three controls below decide.
        final Dialog dialog = new Dialog(Show_Progress_Activity.this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);

        messageText.setText(message);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The kill is requested before the temp files and the output are deleted.
                ffmpeg.killRunningProcesses();
                clearTempFiles();
                if (file != null && file.exists()) {
                    file.delete();
                }
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Deletes depth first and returns true only when f itself was deleted. list() returns null for
     * an unreadable directory, and then only the delete of f is tried, which fails when the
     * directory is not empty.
     */
    public static boolean deleteRecursively(File f) {
        boolean deleted = false;
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // stop at the first child that cannot be deleted
                    if (!deleteRecursively(new File(f, children[i]))) {
                        return deleted;
                    }
                }
            }
        }
        deleted = f.delete();
        return deleted;
    }

    public void trimVideo() {
        File filedir = new File(MediaUtils.cutVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // duration becomes the clip length. With minRange 5000 and maxRange 20000 it is 15000 ms,
        // and the builder gets start 5000 and length 15000.
        duration = maxRange - minRange;
        runCommand(FfmpegCommandBuilder.buildTrimCopyArgs(minRange, filePath, (maxRange - minRange), outputPath));
    }

    public void convertFormat() {
        File filedir = new File(MediaUtils.convertVideoDir);

        String filename = fileName;
        // The output takes outputFormat as its extension instead of the source's.
        String ext = "." + outputFormat;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        // mkv goes through the copy builder; any other format goes through the encode builder.
        if (outputFormat.equals("mkv")) {
            runCommand(FfmpegCommandBuilder.buildCopyArgs(filePath, outputPath));
        } else {
            runCommand(FfmpegCommandBuilder.buildEncodeArgs(filePath, outputPath));
        }
    }

    public void cutSection() {
        File filedir = new File(MediaUtils.omitVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // Length left after removing the selected section. For a 60000 ms video with minRange
        // 10000 and maxRange 25000 it is 10000 + (60000 - 25000) = 45000 ms. This value becomes
        // the progress denominator; the builder still takes the whole length as the second span's end.
        long videoLength = duration;
        // The duration before this change is kept in videoLength, because the builder needs the
        // full length while progress uses the shortened one.
        duration = minRange + (duration - maxRange);
        runCommand(FfmpegCommandBuilder.buildTrimConcatArgs(filePath, minRange, maxRange, videoLength, outputPath));
    }

    public void splitVideoByDuration() {
        File filedir = new File(MediaUtils.splitVideoDir);

        // Both outputs get their own free-name search in the same directory, so fileName1 and
        // fileName2 may end with different numbers.
        String filename = fileName1;
        String ext = "." + extension;
        int file_number = 0;
        fileName1 = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName1 = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        File filedir2 = new File(MediaUtils.splitVideoDir);
        String filename2 = fileName2;
        String ext2 = "." + extension;
        int file_number_2 = 0;
        fileName2 = filename2;

        File file2 = new File(filedir2, filename2 + ext2);
        while (file2.exists()) {
            file_number_2++;
            file2 = new File(filedir2, filename2 + file_number_2 + ext2);
            fileName2 = filename2 + file_number_2;
        }

        outputPath2 = file2.getAbsolutePath();
        // One command writes both parts, cut at splitDuration.
        runCommand(FfmpegCommandBuilder.buildClipArgs(filePath, splitDuration, outputPath, outputPath2));
    }

    public void changeSpeed() {
        File filedir = new File(MediaUtils.speedVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // For a 60000 ms video with minValue 10000, maxValue 30000 and speed 2, this gives 10000 +
        // 20000 / 2 + (60000 - 30000) = 50000 ms. The division is done in float, and the cast
        // drops any fraction.
        duration = (int) (minValue + ((maxValue - minValue) / speed) + (duration - maxValue));

        runCommand(FfmpegCommandBuilder.buildSlowMotionArgs(filePath, speed, outputPath, minValue, maxValue));
    }

    public void extractAudio() {
        File filedir = new File(MediaUtils.videoToAudioDir);

        String filename = fileName;
        // Uses outputFormat as the extension. duration stays the full video length from the
        // intent, while the builder gets the audioMinValue to audioMaxValue selection.
        String ext = "." + outputFormat;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegCommandBuilder.buildAudioClipArgs(filePath, outputPath, audioMinValue, audioMaxValue));
    }

    public void muteVideo() {
        File filedir = new File(MediaUtils.muteVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // True when the selection covers the whole video, for example muteMinValue 0 and muteMaxValue
        // 60000 on a 60000 ms video. buildMuteAudioArgs receives it as a flag.
        boolean isFromTimeRange = (muteMinValue == 0 && muteMaxValue == duration);

        runCommand(FfmpegCommandBuilder.buildMuteAudioArgs(filePath, outputPath, muteMinValue, muteMaxValue, isFromTimeRange));
    }

    public void resizeVideo() {
        File filedir = new File(MediaUtils.resizeVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // width and height are the requested target size, and the media store record gets the same
        // pair.
        runCommand(FfmpegCommandBuilder.buildScaleArgs(filePath, width, height, outputPath));
    }

    public void makeGif() {
        File filedir = new File(MediaUtils.createGifDir);

        String filename = fileName;
        // The extension is fixed to .gif. The builder gets start gifMinValue and length
        // gifMaxValue minus gifMinValue, which matches duration.
        String ext = ".gif";
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegCommandBuilder.buildCutAndScaleArgs(filePath, framesPerRate, gifMinValue, (gifMaxValue - gifMinValue), gifWidth, gifHeight, outputPath));
    }

    public void extractFrame() {
        File filedir = new File(MediaUtils.videoThumbnailDir);

        String filename = fileName;
        // The extension is fixed to .png. openResult sends this file to Play_Gif_Activity, and it
        // is not added to the media store.
        String ext = ".png";
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegArgs.videoThumbArgs(filePath, outputPath));
    }

    public void rotateVideo() {
        File filedir = new File(MediaUtils.rotateVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        // rotateFormat is compared against four label strings from resources and mapped to an
        // index from 0 to 3. Anything else falls back to 0.
        String direction = "";
        if (rotateFormat.matches(getResources().getString(R.string.rotate_1))) {
            direction = "0";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_2))) {
            direction = "1";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_3))) {
            direction = "2";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_4))) {
            direction = "3";
        } else {
            direction = "0";
        }

        runCommand(FfmpegArgs.rotateArgs(filePath, direction, outputPath));
    }

    public void mirrorVideo() {
        File filedir = new File(MediaUtils.mirrorEffectDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();
        runCommand(FfmpegArgs.mirrorArgs(filePath, outputPath));
    }

    public void combineVideos(String type) {
        File filedir = new File(MediaUtils.combineVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        // type selects the layout. The "4" and "3" builders may return null; then nothing runs and
        // no callback leaves the progress screen. A type that matches no branch also starts
        // nothing.
        if (type.matches("4")) {
            String[] cmd = FfmpegCommandBuilder.buildFourGridArgs(videoList, outputPath);
            if (cmd != null) {
                runCommand(cmd);
            }
        } else if (type.matches("3")) {
            String[] cmd = FfmpegArgs.oneTopTwoBottomArgs(videoList, outputPath);
            if (cmd != null) {
                runCommand(cmd);
            }
        } else if (type.matches("2horizontal")) {
            runCommand(FfmpegArgs.buildHstackArgs(videoList, outputPath));
        } else if (type.matches("2vertical")) {
            runCommand(FfmpegCommandBuilder.buildVStackArgs(videoList, outputPath));
        } else if (type.equals("2_top_1_bottom")) {
            runCommand(FfmpegArgs.twoTopOneBottomArgs(videoList, outputPath));
        } else if (type.equals("1_left_2_right")) {
            runCommand(FfmpegArgs.oneLeftTwoRightArgs(videoList, outputPath));
        } else if (type.equals("2_left_1_right")) {
            runCommand(FfmpegCommandBuilder.buildTwoLeftOneRightArgs(videoList, outputPath));
        } else if (type.equals(ExtraKeys.fourCombine1)) {
            runCommand(FfmpegArgs.fourStyle1Args(videoList, outputPath));
        } else if (type.equals(ExtraKeys.fourCombine2)) {
            runCommand(FfmpegArgs.fourStyle2Args(videoList, outputPath));
        } else if (type.equals(ExtraKeys.fourCombine3)) {
            runCommand(FfmpegCommandBuilder.buildFourStyle3Args(videoList, outputPath));
        } else if (type.equals(ExtraKeys.fourCombine4)) {
            runCommand(FfmpegArgs.fourStyle4Args(videoList, outputPath));
        } else if (type.equals(ExtraKeys.fourCombine5)) {
            runCommand(FfmpegArgs.fourStyle5Args(videoList, outputPath));
        }
    }

    /**
     * First step of REVERSE_VIDEO. It empties the split directory, then has the segment builder
     * write numbered parts there.
     */
    public void splitVideoIntoParts() {
        String ext = "." + extension;
        File filedir = new File(MediaUtils.reverseVideoSplitDir);
        if (filedir.exists()) {
            deleteRecursively(filedir);
        }
        filedir.mkdir();

        File file = new File(filedir, "split_video" + "%03d" + ext);

        outputPath = file.getAbsolutePath();
        runSplit(FfmpegCommandBuilder.buildSegmentArgs(filePath, file.getAbsolutePath()));
    }

    /**
     * On success moves on to prepareReverse. Failure only cleans up, with no failure screen, and a
     * command already running is ignored.
     */
    private void runSplit(String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    cleanupOnFailure();
                }

                @Override
                public void onSuccess(String s) {
                    prepareReverse();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Reverses each split segment into the reverse-parts directory. That directory is wiped first
     * so concatReversed later lists only this run's files. Entry i of the listing, in name order,
     * becomes reverse_video{i}.
     */
    private void prepareReverse() {
        File filedir = new File(MediaUtils.reverseVideoSplitDir);
        File file[] = filedir.listFiles();
        // Arrays.sort orders the parts by path, so the zero-padded numbers from the name pattern
        // sort in playback order. listFiles returns null if the directory cannot be read.
        Arrays.sort(file);

        String ext = "." + extension;

        File filedirTemp = new File(MediaUtils.reversePartsReverseDir);
        if (filedirTemp.exists()) {
            deleteRecursively(filedirTemp);
        }
        filedirTemp.mkdir();

        // Starts one reverse command per part. Only the command for the last part in sorted order
        // carries isLast, and its success starts concatReversed.
        for (int i = 0; i < file.length; i++) {
            File tempFile = new File(filedirTemp, "reverse_video" + i + ext);
            String[] cmd = FfmpegCommandBuilder.buildReverseArgs(file[i].getAbsolutePath(), tempFile.getAbsolutePath());
            if (i == (file.length - 1)) {
                runReverse(cmd, true);
            } else {
                runReverse(cmd, false);
            }
        }
    }

    private void runReverse(String[] command, final boolean isLast) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    cleanupOnFailure();
                }

                @Override
                public void onSuccess(String s) {
                    if (isLast) {
                        concatReversed();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    private void concatReversed() {
        File filedir = new File(MediaUtils.reversePartsReverseDir);
        File[] file = filedir.listFiles();
        // Sorts newest-modified first, and only when there is more than one file to order.
        if (file != null && file.length > 1) {
            Arrays.sort(file, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        }

        outputFiles = new ArrayList<>();
        for (int i = 0; i < file.length; i++) {
            outputFiles.add(file[i].getAbsolutePath());
        }
        // Converts the part at segmentIndex. runConcat continues through the rest one at a time.
        concatIntermediate(outputFiles.get(segmentIndex));
    }

    private void concatIntermediate(String input) {
        File joinDir = new File(MediaUtils.reversePartsJoinDir);
        if (joinDir.exists()) {
            // File.delete removes only an empty directory, so once intermediates exist they stay.
            // The loop below then takes the next free name: intermediate.ts, then
            // intermediate1.ts, intermediate2.ts.
            joinDir.delete();
        }
        joinDir.mkdir();
        File intermediate = new File(joinDir, "intermediate" + ".ts");
        int segment_number = 0;
        while (intermediate.exists()) {
            segment_number++;
            intermediate = new File(joinDir, "intermediate" + segment_number + ".ts");
        }
        // The builder rewrites the reversed part as an MPEG-TS file, which the concat protocol in
        // finalConcat joins.
        runConcat(FfmpegCommandBuilder.buildMpegTsArgs(input, intermediate.getAbsolutePath()));
    }

    private void runConcat(String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    cleanupOnFailure();
                }

                @Override
                public void onSuccess(String s) {
                    // Each success converts the next part. After the last one, segmentIndex equals
                    // outputFiles.size() and finalConcat runs; with 3 parts that happens after the
                    // third success.
                    segmentIndex++;
                    if (segmentIndex < outputFiles.size()) {
                        concatIntermediate(outputFiles.get(segmentIndex));
                    }

                    if (segmentIndex == outputFiles.size()) {
                        finalConcat();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    private void finalConcat() {
        File filedir = new File(MediaUtils.reverseVideoDir);

        String filename = fileName;
        String ext = "." + extension;
        int file_number = 0;
        fileName = filename;

        File file = new File(filedir, filename + ext);
        while (file.exists()) {
            file_number++;
            file = new File(filedir, filename + file_number + ext);
            fileName = filename + file_number;
        }

        outputPath = file.getAbsolutePath();

        File filedirTemp = new File(MediaUtils.reversePartsJoinDir);
        File[] fileTemp = filedirTemp.listFiles();
        // Oldest first, which is the order concatIntermediate wrote them.
        Arrays.sort(fileTemp, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);

        StringBuilder concatInput = new StringBuilder();
        StringBuilder outputArgs = new StringBuilder();
        concatInput.append("concat:");
        for (int i = 0; i < fileTemp.length; i++) {
            concatInput.append(fileTemp[i].getAbsolutePath() + "|");
        }

        outputArgs.append(",-c,copy,-bsf:a,aac_adtstoasc," + outputPath);
        // Drops the trailing separator. Two files give
        // concat:/dir/intermediate.ts|/dir/intermediate1.ts.
        String[] inputArg = {concatInput.substring(0, concatInput.lastIndexOf("|"))};

        String inputOption[] = {"-i"};
        String outputOptions[] = {"-c", "copy", "-bsf:a", "aac_adtstoasc", "-preset", "ultrafast", outputPath};

        // The final array is -i, the concat input, the copy options and outputPath. Going through
        // runCommand means the reversed video is registered and opened like the other actions.
        runCommand(concatArrays(inputOption, inputArg, outputOptions));
    }

    /**
     * Copies a, then b, then c into one new array. Lengths 1, 1 and 7 give 9 entries, with b at
     * index 1 and c starting at index 2.
     */
    public static String[] concatArrays(String[] a, String[] b, String[] c) {
        String[] result = new String[a.length + b.length + c.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        System.arraycopy(c, 0, result, a.length + b.length, c.length);
        return result;
    }
}
