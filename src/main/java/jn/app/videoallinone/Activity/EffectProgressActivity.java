/*
 * Applies one ffmpeg video effect or a color overlay to a video chosen by intent extras, shows
 * progress while the command runs, and then registers and opens the result. onCreate prepares
 * ffmpeg and the views, then reads "from_where" and "effect_name" and, for the "video_effect"
 * source, compares the name with decrypted keys to pick exactly one run method. Each run method
 * chooses a free output file, stores outputName and outputPath in fields, builds an argument array
 * and hands it to runFfmpegCommand. The ffmpeg callbacks then update the circular seek bar and
 * texts, switch to a failure view, or on success call addToMediaStore and openOutput, which read
 * the same fields. While a command runs, back opens a confirmation dialog that can kill the
 * process and delete the partial output.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.FfmpegArgs;
import jn.app.videoallinone.Utils.FfmpegCommandBuilder;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CircularSeekBar;
import jn.app.videoallinone.View.MyTextView;

/**
 * Per-run state lives in the fields below. onCreate and the chosen run method fill them, and the
 * ffmpeg callbacks, onBackPressed and openOutput read them later, after onCreate has returned.
 */
public class EffectProgressActivity extends AppCompatActivity {

    /**
     * Container for the banner; initAdView looks it up and adds a view to it only when the network
     * check passes.
     */
    RelativeLayout adLayout;

    /**
     * Stays null when there was no network at startup, which is why onResume, onPause and
     * onDestroy each test it before use.
     */
    AdView adView;

    ImageView backArrow;

    LinearLayout progressLayout;

    /**
     * Receives the percentage computed in onProgress, and only for values of 100 or less.
     */
    CircularSeekBar seekBar;

    /**
     * durationText shows elapsed time against the total as "HH:MM:SS / total"; progressText shows
     * the same percentage as the seek bar followed by "%".
     */
    MyTextView durationText, progressText;
    ImageView appIcon;


    /**
     * Hidden by showFailure so that the failure view shows only the app icon and the message.
     */
    ProgressBar progressBar;

    /**
     * Shown by showFailure in place of progressLayout; warningMsg inside it carries the
     * fail_message string.
     */
    LinearLayout progressbarLayout;
    MyTextView warningMsg;

    /**
     * Obtained once in initFfmpeg. The same instance runs the command, answers
     * isFFmpegCommandRunning in onBackPressed, and is killed by showFailure or by the dialog's yes
     * button.
     */
    FFmpeg ffmpeg;

    Bundle extras;

    /**
     * The ffmpeg input. Its extension also becomes the output's extension, so the output keeps the
     * input's container suffix.
     */
    String videoPath;
    /**
     * Read with getInt, so it holds a whole number; an absent extra gives 0. The code treats it as
     * milliseconds, comparing it with ffmpeg's clock in onProgress and dividing it by 1000 for
     * display.
     */
    float videoDuration;

    /**
     * Besides choosing the dispatch path, it is forwarded to Play_Now_Activity under
     * ExtraKeys.EXTRA_OPTION.
     */
    String fromWhere;
    String effectName;

    /**
     * Base name without extension, from the "file_name" extra; every output name starts from it.
     */
    String fileName;
    /**
     * The base name actually used after the suffix search; addToMediaStore stores it as the title.
     */
    String outputName;

    /**
     * Null until a run method picks the output file. onSuccess and showFailure test it for null;
     * openOutput, onBackPressed and addToMediaStore use it directly.
     */
    String outputPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the command runs; in this class the flag is cleared
        // explicitly only when back is pressed with no command running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MyApplication.getInterstitialAd1();

        setContentView(R.layout.activity_show_progress);

        // Has to come before the effect dispatch below, since every run method ends in
        // runFfmpegCommand, which calls execute on the ffmpeg field.
        initFfmpeg();

        if (MyApplication.isNetworkAvailable(EffectProgressActivity.this)) {
            MyApplication.loadInterstitialAd1(EffectProgressActivity.this);
        }

        // Views are bound before any command starts, because onProgress and showFailure write to
        // them.
        bindViews();
        extras = getIntent().getExtras();
        // With no extras nothing is started and the screen keeps its initial layout.
        if (extras != null) {
            // When extras exist, "from_where" and "effect_name" are both dereferenced with equals
            // below, so the sender must supply both whenever it supplies extras.
            fromWhere = extras.getString("from_where");
            effectName = extras.getString("effect_name");

            // Only the "video_effect" source is handled; any other value leaves the screen idle
            // with no command started.
            if (fromWhere.equals("video_effect")) {
                // effectName is compared in turn with decrypted keys and the first match wins; a
                // name matching no key starts nothing. Every branch reads the same video_path,
                // video_duration and file_name extras into fields before calling its run method,
                // because the run methods read the input only from those fields.
                if (effectName.equals(MyApplication.decryptKey("t_1"))) {
                    videoPath = extras.getString("video_path");
                    // The int extra is widened to float; an absent extra becomes 0, which later
                    // makes every progress calculation throw and be skipped.
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runSepiaEffect();
                } else if (effectName.equals(MyApplication.decryptKey("t_2"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    int amount;
                    boolean isFlickering;
                    // Read under the key "vignetee_amount" exactly as written, so the sender must
                    // use the same spelling. The flag chooses between the two vignette filters
                    // built in runVignetteEffect.
                    amount = extras.getInt("vignetee_amount");
                    isFlickering = extras.getBoolean("is_flickering");

                    runVignetteEffect(amount, isFlickering);
                } else if (effectName.equals(MyApplication.decryptKey("t_3"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runLumaEffect();
                } else if (effectName.equals(MyApplication.decryptKey("t_4"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runNegateEffect();
                } else if (effectName.equals(MyApplication.decryptKey("t_5"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runVintageEffect();
                } else if (effectName.equals(MyApplication.decryptKey("t_6"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runSharpenEffect();
                } else if (effectName.equals(MyApplication.decryptKey("t_7"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // runCannyEffect divides each value by 255, so 0 to 255 maps onto 0 to 1;
                    // absent values become 0.
                    int low = extras.getInt("canny_progress1");
                    int high = extras.getInt("canny_progress2");
                    runCannyEffect(low, high);
                } else if (effectName.equals(MyApplication.decryptKey("t_8"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runPinkyEffect();
                }

                else if (effectName.equals(MyApplication.decryptKey("t_9"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runGoldEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_10"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");


                    // Passed unchanged to FfmpegArgs.blurImageArgs; no range check happens on this
                    // side.
                    int blurAmount = extras.getInt("blur_amount");

                    runBlurEffect(blurAmount);
                }
                else if (effectName.equals(MyApplication.decryptKey("t_11"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runSwapEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_12"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runThermoEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_13"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runSkyEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_14"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // A frame_color of 0, which is also what an absent extra gives, makes
                    // runFrameEffect use the theme's primary color; the width is halved there to
                    // form the t= value.
                    int width = extras.getInt("frame_width");
                    int color = extras.getInt("frame_color");

                    runFrameEffect(width, color);
                }
                else if (effectName.equals(MyApplication.decryptKey("t_15"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runRainEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_16"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runFoggyEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_17"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runRagingEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_18"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runPaintEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_19"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runBlueNatureEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_20"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // Passed straight through to FfmpegCommandBuilder.buildNoiseFilterArgs without
                    // a range check.
                    int noiseAmount = extras.getInt("noise_amount");
                    runNoiseEffect(noiseAmount);
                }
                else if (effectName.equals(MyApplication.decryptKey("t_21"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runWarmEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_22"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runBluishEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_23"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runPurpleEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_24"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runShinyEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_25"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runCoffeeEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_26"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runFallEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_27"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runColdEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_28"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runDiamondEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_29"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runGreeneryEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_30"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runSoftEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("t_last"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    runUnderWaterEffect();
                }
                else if (effectName.equals(MyApplication.decryptKey("color_overlay"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");


                    // Bundle.getDouble gives 0.0 and getString gives null for an absent key; both
                    // values reach FfmpegArgs.overlayArgs without a check.
                    double opacity = extras.getDouble("opacity");
                    String color = extras.getString("color");

                    applyColorOverlay(opacity, color);
                }



            }
        }
    }

    /**
     * Runs the same free-name search as the effect methods but inside colorOverlayDir, and sets
     * outputName and outputPath for the callbacks in the same way.
     */
    private void applyColorOverlay(double opacity, String color) {

        File colorOverlayDir = new File(MediaUtils.colorOverlayDir);
        // Created on demand so that the name search and ffmpeg have a directory to work in.
        if (!colorOverlayDir.exists()) {
            colorOverlayDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        // The bare name is tried first; the extension comes from the input path, so an input
        // ending in .mkv yields an output ending in .mkv.
        File videoFile = new File(colorOverlayDir, inputName + "." + ext);

        int i = 0;
        // Example: with fileName "clip" and ext "mp4", if clip.mp4 and clip1.mp4 both exist, the
        // loop tries clip1.mp4 and then clip2.mp4 and stops with outputName "clip2". The counter
        // is appended with no separator.
        while (videoFile.exists()) {
            i++;
            videoFile = new File(colorOverlayDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }

        // Assigned before the command starts, because the callbacks and onBackPressed read this
        // field while ffmpeg runs.
        outputPath = videoFile.getAbsolutePath();

        // This builder takes the color before the opacity, unlike the order of this method's own
        // parameters.
        String[] cmd = FfmpegArgs.overlayArgs(videoPath, outputPath,  color, opacity );
        runFfmpegCommand(cmd);
    }

    /**
     * Called only from onSuccess. Both routes start another activity and then finish this one, so
     * back from the viewer does not return to the progress screen.
     */
    private void openOutput() {

        String outputPathExt = MediaUtils.getFileExtension(outputPath);

        // The comparison is case-sensitive. Only the lowercase "avi" and "flv" go to an external
        // viewer through ACTION_VIEW; every other extension, including "AVI", opens in
        // Play_Now_Activity.
        if (outputPathExt.equals("avi")|| outputPathExt.equals("flv")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri videoUri;
            // Below Android N a plain file URI is passed. From N on, handing a file URI to another
            // app raises FileUriExposedException, so a FileProvider content URI with
            // MediaUtils.fileProviderAuthority is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                videoUri = Uri.fromFile(new File(outputPath));
            }
            else {
                videoUri = FileProvider.getUriForFile(EffectProgressActivity.this, MediaUtils.fileProviderAuthority,
                        new File(outputPath));

            }
            intent.setDataAndType(videoUri, "video/*");
            // Without this grant the receiving app could not read the FileProvider content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
        } else {

            String durationString;
            // Converts milliseconds to whole seconds before formatting: a videoDuration of 65500
            // becomes 65.5, which the long cast truncates to 65.
            durationString = MediaUtils.formatDurationLong(EffectProgressActivity.this, (long) (videoDuration / 1000));

            // The player receives the duration already formatted as text, not as a number.
            Intent intent = new Intent(EffectProgressActivity.this, Play_Now_Activity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("video_duration", durationString);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, fromWhere);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Every effect method from here down follows the same four steps: make sure
     * MediaUtils.videoEffectDir exists, find the first free name, store outputPath, then hand the
     * arguments to runFfmpegCommand. Only the argument builder, and for some the parameters,
     * differ. onCreate's else-if chain calls at most one of them per activity, and each reassigns
     * outputName and outputPath.
     */
    private void runUnderWaterEffect(){
        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        // A null fileName is concatenated as the text "null", so the output would be named after
        // that text instead of failing here.
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        // The counter starts at 0 but the bare name is tried first, so suffixes begin at 1.
        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        // Set before the command starts because onBackPressed builds its delete target from this
        // field while ffmpeg is running.
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.underWaterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Takes no settings: its arguments depend only on the input and output paths.
     */
    private void runSoftEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        // Each candidate is checked with exists() once; the chosen name is not created or reserved
        // here, so ffmpeg is the first to write the file.
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.softArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Uses FfmpegCommandBuilder instead of FfmpegArgs; both return a String array that
     * runFfmpegCommand passes unchanged to ffmpeg.execute.
     */
    private void runGreeneryEffect(){
        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildGreeneryFilterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters; directory setup and naming match runUnderWaterEffect.
     */
    private void runDiamondEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        // outputName and outputPath always describe the same file, since both are updated together
        // in the loop or both stay at the bare name when nothing exists.
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.diamondArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }


    private void runColdEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildColdFilterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * All effects share videoEffectDir, so their outputs for the same fileName are numbered in one
     * sequence: an earlier effect on "clip" leaves clip.mp4, and this one then writes clip1.mp4.
     */
    private void runFallEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.fallVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Another FfmpegCommandBuilder effect without settings, following the same four steps.
     */
    private void runCoffeeEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildCoffeeFilterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters; only the builder call differs from its neighbours.
     */
    private void runShinyEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.shinyArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A FfmpegCommandBuilder effect that takes only the two paths.
     */
    private void runPurpleEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildPurpleFilterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runBluishEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.bluishArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }


    /**
     * A fixed effect with no parameters; the naming loop and outputPath assignment are identical
     * to the others.
     */
    private void runWarmEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.warmArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * The only FfmpegCommandBuilder effect with a setting: noiseAmount goes between the input and
     * output paths in the builder call.
     */
    private void runNoiseEffect(int noiseAmount){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildNoiseFilterArgs(videoPath, noiseAmount, outputPath);
        runFfmpegCommand(cmd);

    }



    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runBlueNatureEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.blueNatureArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }



    /**
     * A FfmpegCommandBuilder effect that takes only the two paths.
     */
    private void runPaintEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildPaintFilterArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);

    }



    /**
     * A fixed effect with no parameters; the output extension again follows the input path.
     */
    private void runRagingEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.ragingArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }


    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runFoggyEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.foggyArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters; as elsewhere, outputPath is set before the command
     * starts.
     */
    private void runRainEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.rainArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }
    /**
     * Builds its own filter string from the frame width and color and passes it to
     * FfmpegArgs.videoFilterArgs.
     */
    private void runFrameEffect(int width, int color){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        // Half the width becomes the t= value after the int cast: a width of 10 gives 5.0 and t=5,
        // and a width of 7 gives 3.5, which becomes t=3.
        double strength = 0.5d * width;
        String gradColor;
        // A color of 0 means none was chosen, so the primary color is used
        if (color == 0) {
            int defaultColor = getResources().getColor(R.color.colorPrimary);
            // The mask drops the alpha byte and %06X prints the rest as six uppercase hex digits,
            // so 0xFF3366CC becomes "#3366CC". The decrypted prefix becomes part of the format
            // pattern, so any % sign in it would be read as a specifier.
            gradColor = String.format(Locale.US, MyApplication.decryptKey("frame_filter_complex") + "#%06X:t=%d", defaultColor & 0xFFFFFF, (int) strength);
        } else
            gradColor = String.format(Locale.US, MyApplication.decryptKey("frame_filter_complex") + "#%06X:t=%d", color & 0xFFFFFF, (int) strength);

        String[] cmd = FfmpegArgs.videoFilterArgs(videoPath, gradColor, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runSkyEffect(){
        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.skyVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }
    
    /**
     * A fixed effect with no parameters; naming and directory handling match the other effect
     * methods.
     */
    private void runThermoEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.thermoVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Its arguments come from FfmpegCommandBuilder.buildAspectConvertArgs with only the two paths.
     */
    private void runSwapEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildAspectConvertArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * The one FfmpegArgs effect here that takes a numeric setting directly; blurAmount sits
     * between the input and output paths.
     */
    private void runBlurEffect(int blurAmount){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();


        String[] cmd = FfmpegArgs.blurImageArgs(videoPath, blurAmount, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runGoldEffect(){
        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.goldVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }



    /**
     * A fixed effect with no parameters; like every run method it returns at once and the result
     * arrives through the ffmpeg callbacks.
     */
    private void runPinkyEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.pinkyVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Builds an edgedetect filter string from two slider values and passes it to
     * FfmpegArgs.buildVideoFilterArgs.
     */
    private void runCannyEffect(int progress1, int progress2){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();



        // Scaling by 255 maps 0 to 255 onto 0 to 1; the high value is then divided by 0.5 in the
        // format call, which doubles it.
        float low = (progress1/255f);
        float high = (progress2/255f);
        // Example: progress1 51 and progress2 102 give low 0.20 and high 0.4 doubled to 0.8, so
        // the filter reads "edgedetect=low=0.20:high=0.80". For progress2 from 0 to 255 the
        // printed high ranges from 0.00 to 2.00.
        String edgeDetectFilter = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", low, high/0.5f);


        String[] cmd = FfmpegArgs.buildVideoFilterArgs(videoPath, edgeDetectFilter, outputPath);
        runFfmpegCommand(cmd);

    }


    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runSharpenEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.sharpenVideoArgs(videoPath,  outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters; the same free-name search precedes the command.
     */
    private void runVintageEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.vintageArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A FfmpegCommandBuilder effect that takes only the two paths.
     */
    private void runNegateEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegCommandBuilder.buildNegateArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters, built by FfmpegArgs.
     */
    private void runLumaEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.lumaVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * Builds one of two vignette filter strings from the amount and passes it to
     * FfmpegArgs.buildFilterArgs.
     */
    private void runVignetteEffect(int progress, boolean isFlickering){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        // Example: progress 50 gives 0.01570796326794897 times 50 times 2, about 1.5708, printed
        // as 1.57; progress 0 gives 0.
        double angle = 0.01570796326794897 * progress * 2d;
        // String.format ignores surplus arguments, so how many of angle and angle/8 appear depends
        // on the specifiers in the decrypted prefix together with the trailing %.2f.
        String filterComplex = String.format(Locale.US, MyApplication.decryptKey("vignette_filter_complex") + "%.2f", angle, angle/8d);
        // For progress 50 this gives "vignette=1.57+random(1)*0.20:eval=frame". eval=frame makes
        // ffmpeg re-evaluate the expression on every frame, so the random term changes from frame
        // to frame.
        String flickeringFilter = String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", angle, angle/8f);
        String vignetteFilter = isFlickering ? flickeringFilter : filterComplex;

        String[] cmd = FfmpegArgs.buildFilterArgs(videoPath, vignetteFilter, outputPath);
        runFfmpegCommand(cmd);
    }

    /**
     * A fixed effect with no parameters; it is the first key checked in onCreate's dispatch.
     */
    private void runSepiaEffect(){

        File videoEffectDir = new File(MediaUtils.videoEffectDir);
        if (!videoEffectDir.exists()) {
            videoEffectDir.mkdirs();
        }
        String inputName = fileName;
        String ext = MediaUtils.getFileExtension(videoPath);
        outputName = inputName;
        File videoFile = new File(videoEffectDir, inputName + "." + ext);

        int i = 0;
        while (videoFile.exists()) {
            i++;
            videoFile = new File(videoEffectDir, inputName + i + "." + ext);
            outputName = inputName + i;
        }
        outputPath = videoFile.getAbsolutePath();

        String[] cmd = FfmpegArgs.sepiaVideoArgs(videoPath, outputPath);
        runFfmpegCommand(cmd);

    }

    /**
     * Calls ffmpeg.killRunningProcesses() and removes any partially written output file, so a later run can take the
     * same name. It then hides the progress layout and shows the failure message with the app
     * icon.
     */
    private void showFailure() {
        ffmpeg.killRunningProcesses();
        // outputPath is still null when no run method has set it, and then only the views change.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }

        progressBar.setVisibility(View.GONE);
        appIcon.setVisibility(View.VISIBLE);
        warningMsg.setVisibility(View.VISIBLE);
        warningMsg.setText(getResources().getString(R.string.fail_message));

        progressbarLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // When ffmpeg.isFFmpegCommandRunning() returns true, back opens a confirmation dialog instead of leaving. The
        // dialog is given the current output file so it can remove it.
        if(ffmpeg.isFFmpegCommandRunning())
        {
            String alertMsg = getResources().getString(R.string.cancel_process_alert);
            // new File throws NullPointerException for a null path, so this branch relies on
            // outputPath being set whenever a command is running.
            File outFile = new File(outputPath);
            showConfirmDialog(alertMsg, outFile);
        } else {
            // This is where the keep-screen-on flag added in onCreate is removed before leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Only the yes button acts: it dismisses the dialog, calls ffmpeg.killRunningProcesses(), deletes outFile if it
     * exists and finishes. The close image and the no button only dismiss, so the running command
     * carries on. Touching outside the dialog does nothing.
     */
    public void showConfirmDialog(String msg, final File outFile) {

        final Dialog dialog = new Dialog(EffectProgressActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touching outside is disabled so that only the explicit buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Sets the dialog to full width and content height after setContentView.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The casts assume permission_alert holds views of these types under these ids.
        MyTextView messageTextView = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okTextView = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelTextView = (MyTextView) dialog.findViewById(R.id.cancel_text);
        okTextView.setText(getResources().getString(R.string.yes));
        cancelTextView.setText(getResources().getString(R.string.no));

        ImageView cancelImageview = (ImageView)dialog.findViewById(R.id.cancel_image);
        cancelImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Made visible explicitly so the no button shows regardless of the layout's default
        // visibility.
        cancelTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(msg);

        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                dialog.dismiss();
                // The process is killed before the file is deleted, so the writer is stopped
                // before its output is removed.
                ffmpeg.killRunningProcesses();
                if (outFile!=null&&outFile.exists() ){
                    outFile.delete();
                }
                finish();
            }
        });

        dialog.show();

    }

    private void runFfmpegCommand(String[] cmd) {

        try {
            // Handler callbacks arrive after this method returns; only onFailure, onSuccess and
            // onProgress do any work.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler()

            {

                // Success and failure each handle their own screen changes, so nothing is left for
                // the shared finish callback.
                @Override
                public void onFinish() {
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(String s) {
                    // showFailure also kills ffmpeg and deletes the partial output, so a later run
                    // can reuse the name.
                    showFailure();
                }

                @Override
                public void onSuccess(String s) {

                    // The file is registered before openOutput, because openOutput finishes the
                    // activity.
                    if (outputPath != null) {
                        addToMediaStore(outputPath, videoDuration); //add to media store
                        openOutput();
                    }

                }

                @Override
                public void onProgress(String s) {

                    // Reads the "time=" value from ffmpeg's progress output
                    int startIndex = s.indexOf("time=");
                    // Both markers must be present; substring then takes the text between them.
                    int endIndex = s.indexOf(" bitrate");
                    if (startIndex != -1 && endIndex != -1) {
                        startIndex = startIndex + 5;
                        // Example: for "frame= 120 fps=30 size= 512kB time=00:01:05.00
                        // bitrate=1048.6kbits/s" the clock text is "00:01:05.00".
                        String clockText = s.substring(startIndex, endIndex);

                        if (!clockText.isEmpty()) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                // Parsing in UTC makes the time since 1970-01-01 equal the clock
                                // reading itself, unshifted by the device's time zone:
                                // "00:01:05.00" gives 65000.
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                int currentPosition = (int) (float) sdf.parse("1970-01-01 " + clockText).getTime();
                                // Example: 65000 ms of a 130000 ms video gives 65000 * 100 /
                                // 130000 = 50. This is int arithmetic, exact up to about
                                // 21,474,836 ms of position; a videoDuration of 0 throws
                                // ArithmeticException, which the catch below absorbs.
                                int progress = currentPosition * 100 / (int) (videoDuration);
                                // Values above 100 are not shown, so the bar keeps its last value
                                // of 100 or less while the time text still updates.
                                if (progress <= 100) {
                                    seekBar.setProgress(progress);

                                    progressText.setText(progress + "%");
                                }

                                long duration = currentPosition;
                                // Example: 65000 ms becomes 00:01:05; hours are not wrapped, so
                                // positions beyond 99 hours would print more digits.
                                String elapsedText = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(duration),
                                        TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                                        TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));

                                // The int cast binds before the division, so 130500 becomes 130
                                // seconds for the total.
                                durationText.setText(elapsedText + " / " + MediaUtils.formatProgressDuration(EffectProgressActivity.this, (int) videoDuration / 1000));

                            } catch (Exception pe) {
                                pe.printStackTrace();
                            }

                        }
                    }

                }

            });

        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * The videoDuration parameter hides the field of the same name; the only caller passes that
     * field.
     */
    private void addToMediaStore(String finalOutputPath, float videoDuration) {
        ContentValues values = new ContentValues();
        long time = System.currentTimeMillis();
        // The title is the base name without extension, including any numeric suffix from the name
        // search.
        values.put(MediaStore.Video.Media.TITLE, outputName);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (time / 1000));
        // The MIME type is fixed, whatever the output's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, finalOutputPath);
        // The column name behind Audio.Media.DURATION is the same "duration" column as for video,
        // so the value lands in the video row's duration.
        values.put(MediaStore.Audio.Media.DURATION, videoDuration);
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        contentResolver.insert(uri, values);

        // The scan broadcast carries the file's own URI, the form the scan action reads.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(finalOutputPath))));


    }

    /**
     * The FFmpeg instance is fetched once and reused, while loadBinary is asked for on every call.
     * The onFailure() override and the not-supported exception both show a toast. Any other exception is
     * ignored, and the field stays as it was.
     */
    private void initFfmpeg() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // Only a toast is shown and no state changes, so a later run method would
                    // still call execute on this instance.
                    showNotSupportedMessage();
                }

                @Override
                public void onSuccess() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedMessage();
        } catch (Exception ee) {
        }
    }


    private void showNotSupportedMessage() {
        MediaUtils.showCustomToast(EffectProgressActivity.this, getResources().getString(R.string.not_support_error));
    }

    private void bindViews() {

        // Looked up after setContentView in onCreate, so these ids must exist in
        // activity_show_progress.
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        seekBar = (CircularSeekBar) findViewById(R.id.seekbar);
        durationText = (MyTextView) findViewById(R.id.duration_text);
        progressText = (MyTextView) findViewById(R.id.progress_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        warningMsg = (MyTextView) findViewById(R.id.warning_msg);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
        // Runs last so the banner container is found in the same layout the other views came from.
        initAdView();
    }

    @Override
    protected void onResume() {
        // The banner is resumed before the activity's own resume and paused before its own pause.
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
            // Destroying the banner before super.onDestroy releases it while the activity is still
            // intact.
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initAdView() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // isNetworkAvailable is checked here and again in onCreate before loadInterstitialAd1. The ad view is created
        // and added to adLayout only when it returns true.
        if (MyApplication.isNetworkAvailable(EffectProgressActivity.this)) {
            adView = MyApplication.createBannerAd(EffectProgressActivity.this);
            // Created through MyApplication.createBannerAd and added at runtime, so the layout
            // itself holds no ad view.
            adLayout.addView(adView);
        }
    }
}
