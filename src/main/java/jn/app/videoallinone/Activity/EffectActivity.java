/*
 * Lets the user pick one of 32 effects for a video passed in the launching intent, previews the
 * chosen effect on a single still frame of that video, and hands the full render to
 * EffectProgressActivity. A tap in the horizontal effect list arrives in onIndexSelected, which
 * closes any unrelated settings panel and routes to applyEffectByIndex. That method grabs a
 * thumbnail, saves it as a JPEG through saveBitmapToFile, builds an FFmpeg argument array in
 * applyFfmpegFilter and runs it asynchronously in runFfmpegCommand, whose success callback loads
 * the result into previewImage. Five effects (indices 2, 7, 10, 14 and 20) have a sliding settings
 * panel whose slider values feed both the preview command and the extras sent on save. The forward
 * arrow checks those sliders, asks for an output name in showSaveDialog, and then starts the
 * render activity through startEffectProgress.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import jn.app.videoallinone.R;
import jn.app.videoallinone.adapter.EffectAdapter;
import jn.app.videoallinone.listener.IndexCallback;
import jn.app.videoallinone.model.VideoItem;
import jn.app.videoallinone.Utils.FfmpegArgs;
import jn.app.videoallinone.Utils.FfmpegCommandBuilder;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.View.SelectableRoundedImageView;

/**
 * Implements IndexCallback so the effect adapter can report taps through onIndexSelected. The
 * activity registers itself as that listener in setupRecyclerView, so selection handling and
 * preview rendering share this instance's views and FFmpeg object.
 */
public class EffectActivity extends AppCompatActivity implements IndexCallback{

    Toolbar toolbar;
    ImageView backArrow;
    RecyclerView effectRecycler;
   SelectableRoundedImageView  previewImage;
    /**
     * bottomLayout's current width sets how far each settings panel slides in and out.
     * noPreviewLayout is made visible only when no thumbnail can be taken from the video at
     * startup.
     */
    RelativeLayout bottomLayout,noPreviewLayout,vignetteSettingLayout,cannySettingLayout, adLayout,frameSettingLayout;
    RelativeLayout blurSettingLayout,noiseSettingLayout;
    ImageView confirmVignette,cancelVignette,confirmCanny,cancelCanny,forwardArrow,frameColorImage, confirmFrame,cancelFrame;
    ImageView confirmBlur,cancelBlur,confirmNoise,cancelNoise;
    /**
     * Slider progress is read directly whenever a preview command is built and again when saving,
     * so these views are the only store of each adjustable effect's parameters. cannySeekBar1 and
     * cannySeekBar2 feed the low and high edgedetect thresholds respectively.
     */
    SeekBar vignetteSeekBar,cannySeekBar1,cannySeekBar2,blurSeekBar,noiseSeekBar,frameSeekBar;
    CheckBox   vignetteCheckBox;
    MyTextView noDataText;

    /**
     * Set once in initFfmpeg and shared by every preview run. A command started while another is
     * still running is dropped inside runFfmpegCommand.
     */
    FFmpeg ffmpeg;
    /**
     * Display names for the effect list, filled in onCreate. The code treats a name's position in
     * this array as the effect index, and index n is matched with the key "t_n" throughout the
     * class.
     */
    String[] effectNames;
    EffectAdapter effectAdapter;
    AdView adView;
    /**
     * colorPickRequestCode ties the ChooseColorActivity result to onActivityResult. frameColor
     * stays 0 until a colour comes back, and applyFfmpegFilter treats 0 as "no colour chosen" and
     * substitutes the theme's primary colour.
     */
    int colorPickRequestCode=4152,frameColor;
    /**
     * Last slider values used by applyFfmpegFilter, overwritten each time the matching preview
     * command is built. lastSeekValue1 is shared by the canny low threshold and the blur amount,
     * and lastSeekValue2 holds the canny high threshold. The vignetteAmount start value of 25
     * equals the default that showSettingLayout puts on the vignette slider.
     */
    int lastSeekValue1=0,lastSeekValue2=0,vignetteAmount=25,noiseAmount=0,frameWidth=0;
    /**
     * Extras of the launching intent. videoInfo is read from its "video" parcelable and supplies
     * the path, title and duration used for thumbnails, the default file name and the render
     * extras.
     */
    Bundle extras;
    VideoItem videoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_effect);

        // Preloads the interstitial ad only when MyApplication reports a network connection.
        if(MyApplication.isNetworkAvailable(EffectActivity.this)){
            MyApplication.loadInterstitialAd1(EffectActivity.this);
        }

        // loadBinary runs asynchronously, so starting it before the views are built gives it the
        // most time before the first preview command is issued.
        initFfmpeg();

        // Order matters: position 0 is the untouched original, and each later position n is the
        // effect whose key is "t_n" in applyEffectByIndex and startEffectProgress. For example,
        // position 2 is the vignette name, and index 2 opens vignetteSettingLayout and uses key
        // "t_2". The last position, 31, uses the key "t_last" instead of "t_31".
        effectNames = new String[]{getResources().getString(R.string.origional),getResources().getString(R.string.sepia_effect),getResources().getString(R.string.vignette_effect),
                getResources().getString(R.string.luma_effect),getResources().getString(R.string.negate_effect),getResources().getString(R.string.vintage_effect),
                getResources().getString(R.string.sharpen_effect),getResources().getString(R.string.canny_effect),getResources().getString(R.string.pinky_effect),
                getResources().getString(R.string.gold_effect),getResources().getString(R.string.blur_effect),getResources().getString(R.string.swapuv_effect),
                getResources().getString(R.string.thermo_effect),getResources().getString(R.string.sky_effect),getResources().getString(R.string.frame_effect),
                getResources().getString(R.string.rainy_effect),getResources().getString(R.string.foggy_effect),getResources().getString(R.string.raging_effect),
                getResources().getString(R.string.paint_effect),getResources().getString(R.string.blue_nature_effect),getResources().getString(R.string.noise_effect),
                getResources().getString(R.string.warm_effect),getResources().getString(R.string.blueish_effect),getResources().getString(R.string.purple_effect),
                getResources().getString(R.string.shiny_effect),getResources().getString(R.string.coffee_effect),getResources().getString(R.string.fall_effect),
                getResources().getString(R.string.cold_effect),getResources().getString(R.string.diamond_effect),getResources().getString(R.string.grenery_effect),
                getResources().getString(R.string.soft_effect),getResources().getString(R.string.under_water_effect)};


        // videoInfo must be set before findViews, because findViews immediately takes a thumbnail
        // from videoInfo's path.
        extras = getIntent().getExtras();
        if (extras != null) {
            videoInfo = extras.getParcelable("video");
        }

        // Runs after videoInfo is read and before the next two calls, which attach the adapter and
        // the click and slider listeners to the views looked up here.
        findViews();

        setupRecyclerView();

        initClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a successful result for the colour-picker request is handled. A cancelled picker
        // leaves frameColor, the swatch and the frame preview unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == colorPickRequestCode&&resultCode == RESULT_OK){
            if(data != null) {
                // A missing extra yields 0. applyFfmpegFilter then uses colorPrimary for the
                // preview, while the raw 0 is still what startEffectProgress passes on as
                // frame_color.
                frameColor=data.getIntExtra("color_code",0);
                frameColorImage.setBackgroundColor(frameColor);
                // Re-renders the frame preview at once with the new colour and the current
                // frameSeekBar thickness, without waiting for the slider to move.
                applyFrameEffect();
            }
        }
    }

    private void initClickListeners() {

        // Checks the selection before asking for a file name. Index 0, the unfiltered original, is
        // rejected, and for each of the five adjustable effects a slider left at 0 is rejected
        // with the same start alert. Example: with canny selected, cannySeekBar1 at 2 and
        // cannySeekBar2 at 0, the second check fires and no dialog opens.
        forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // effectAdapter is set in setupRecyclerView during onCreate. The null guard turns
                // a tap before that point into a no-op.
                if(effectAdapter != null) {
                    int currentIndex = effectAdapter.getSelectedIndex();

                    if(currentIndex==0){
                        MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.select_any_effect));
                    }else{
                        // Vignette needs a non-zero strength. The flicker checkbox is not checked
                        // here and is read only when the intent is built.
                        if(currentIndex==2){
                            if(vignetteSeekBar.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            }else{
                                showSaveDialog(currentIndex);
                            }

                        } else if(currentIndex==7){
                            // Canny needs both thresholds non-zero. Each slider is tested
                            // separately, but both failures show the same message.
                            if(cannySeekBar1.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else if(cannySeekBar2.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            }else{
                                showSaveDialog(currentIndex);
                            }

                        } else if(currentIndex==10){
                            // Blur needs a non-zero amount. Note that showSettingLayout sets this
                            // slider to 1, so it passes until the user drags it to 0.
                            if(blurSeekBar.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            }else{
                                showSaveDialog(currentIndex);
                            }
                        } else if(currentIndex==14){
                            // The frame needs a non-zero width. A colour is not required, because
                            // an unset colour falls back to colorPrimary in the preview.
                            if(frameSeekBar.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            }else{
                                showSaveDialog(currentIndex);
                            }
                        } else if(currentIndex==20){
                            // Noise needs a non-zero amount before saving.
                            if(noiseSeekBar.getProgress()==0){
                                MediaUtils.showCustomToast(EffectActivity.this, getResources().getString(R.string.effect_start_alert));
                            }else{
                                showSaveDialog(currentIndex);
                            }

                        }else{
                            // Every other index from 1 upward has no adjustable parameters and
                            // goes straight to the name dialog.
                            showSaveDialog(currentIndex);
                        }
                    }

                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the standard back handling, so the arrow behaves exactly like the
                // system back key.
                onBackPressed();
            }
        });

        frameColorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the colour picker. The chosen colour returns through onActivityResult
                // under colorPickRequestCode as the "color_code" extra.
                Intent showColorPicker = new Intent(EffectActivity.this, ChooseColorActivity.class);
                startActivityForResult(showColorPicker, colorPickRequestCode);
            }
        });

        // The cancel and confirm buttons of every panel only slide the panel away. Neither one
        // resets or applies the slider, so the value left on the slider is what a later preview or
        // save uses.
        cancelVignette.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSettingLayout(vignetteSettingLayout);
            }
        });
        confirmVignette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(vignetteSettingLayout);
            }
        });
        cancelCanny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(cannySettingLayout);
            }
        });
        confirmCanny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(cannySettingLayout);
            }
        });
        cancelBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(blurSettingLayout);
            }
        });
        confirmBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(blurSettingLayout);
            }
        });
        cancelNoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(noiseSettingLayout);
            }
        });
        confirmNoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(noiseSettingLayout);
            }
        });

        cancelFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(frameSettingLayout);
            }
        });
        confirmFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingLayout(frameSettingLayout);
            }
        });

        // Only releasing the thumb re-renders the frame preview. Because onProgressChanged is
        // empty, dragging launches nothing, and the setProgress calls in showSettingLayout do not
        // start a render on their own.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyFrameEffect();
            }
        });

        // Releasing the noise slider renders a new noise preview from the current progress.
        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyNoiseEffect();
            }
        });

        // Releasing the blur slider renders a new blur preview. applyFfmpegFilter reads the
        // progress at that moment.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyBlurEffect();
            }
        });

        // Releasing the vignette slider renders a new vignette preview. The new strength turns
        // into a vignette angle inside applyFfmpegFilter.
        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyVignetteEffect();
            }
        });

        // Either canny slider triggers the same render, which always reads both sliders. Moving
        // one threshold therefore keeps the other at its current value.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyCannyEffect();
            }
        });

        cannySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyCannyEffect();
            }
        });
    }

    /**
     * Same pipeline as applyEffectByIndex for key "t_7", but it leaves the settings panel alone.
     * Each call takes a fresh thumbnail, so the effect is applied to the unfiltered frame rather
     * than stacked on the previous preview. A null thumbnail or a failed JPEG write silently skips
     * the render.
     */
    private void applyCannyEffect(){

        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_7"));
            if(destFile != null) {
                applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_7"));
            }
        }
    }

    /**
     * Frame preview from a fresh thumbnail. It is called on slider release and after a colour is
     * picked, and it reads both frameSeekBar and frameColor inside applyFfmpegFilter.
     */
    private void applyFrameEffect(){

        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_14"));
            if(destFile != null) {
                applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_14"));
            }
        }
    }

    /**
     * Noise preview from a fresh thumbnail. Its input JPEG and output name are fixed per effect,
     * so each call overwrites the previous files.
     */
    private void applyNoiseEffect(){

        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_20"));
            if(destFile != null) {
                applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_20"));
            }
        }
    }

    /**
     * Blur preview from a fresh thumbnail. It follows the same null checks as the other helpers.
     */
    private void applyBlurEffect(){

        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_10"));
            if(destFile != null) {
                applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_10"));
            }
        }
    }

    /**
     * Vignette preview from a fresh thumbnail. The flicker checkbox does not affect the preview
     * and is only passed on at save time.
     */
    private void applyVignetteEffect(){

        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_2"));
            if(destFile != null) {
                applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_2"));
            }
        }
    }

    /**
     * Shows the file-name dialog for the chosen effect index. The index is captured by the OK
     * handler and forwarded to startEffectProgress only once a non-empty name is entered.
     */
    private void showSaveDialog(int index){
        final Dialog dialog = new Dialog(EffectActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Outside taps are ignored, so the dialog closes only through the cancel image, the cancel
        // button or a valid OK.
        dialog.setCanceledOnTouchOutside(false);

        // set the custom dialog components - text, image and button
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_btn);
        MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorText= (MyTextView)dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameInput=(MyEditText)dialog.findViewById(R.id.file_name);
        // Prefills a name built from the video title by MediaUtils.createTimestampName, so the
        // user can save without typing.
        fileNameInput.setText(MediaUtils.createTimestampName(videoInfo.getTitle()));

        ImageView convertImage=(ImageView)dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_video_effect);

        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // if button is clicked, close the custom dialog
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isEmpty is checked, so a name made only of spaces is accepted and passed on
                // unchanged.
                String filename=fileNameInput.getText().toString();
                if(filename.isEmpty()){
                    // An empty name keeps the dialog open, shows the error text, and registers
                    // MediaUtils.clearTextOnInputChange on the input.
                    errorText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(fileNameInput,errorText);

                }else {
                    // Dismisses before starting the next activity, so the dialog is not left
                    // attached to this window.
                    dialog.dismiss();
                    startEffectProgress(index,filename);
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
     * Starts EffectProgressActivity for the saved effect. Every branch sends from_where
     * "video_effect", effect_name (the decrypted key for the index), video_path, video_duration
     * and file_name. The adjustable effects add raw slider values as well. Any index outside 1 to
     * 31 starts nothing.
     */
    private void startEffectProgress(int index,String filename){
        if(index==1) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_1"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        } else if(index==2) {
            // isFlickering simply mirrors the vignette checkbox state at the moment of saving.
            boolean isFlickering;
            if (!vignetteCheckBox.isChecked()) {
                isFlickering = false;
            } else {
                isFlickering = true;
            }

            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_2"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            // The extra key is spelled vignetee_amount, so any reader of it has to use that exact
            // spelling. The value is the raw slider progress, not the angle computed for the
            // preview.
            effectintent.putExtra("vignetee_amount", vignetteSeekBar.getProgress());
            effectintent.putExtra("is_flickering", isFlickering);
            startActivity(effectintent);
        }else if(index==3) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_3"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        } else if(index==4) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_4"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==5) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_5"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==6) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_6"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==7) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_7"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            // Raw progress values are sent, not the scaled thresholds used for the preview. For
            // example, progress 2 and 10 are passed as 2 and 10, whereas the preview uses 0.01 and
            // 0.08.
            effectintent.putExtra("canny_progress1", cannySeekBar1.getProgress());
            effectintent.putExtra("canny_progress2", cannySeekBar2.getProgress());
            startActivity(effectintent);
        }else if(index==8) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_8"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==9) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_9"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==10) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_10"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            // Blur sends its raw slider progress, the same value the preview passes to
            // buildBlurImageArgs.
            effectintent.putExtra("blur_amount",blurSeekBar.getProgress());
            startActivity(effectintent);
        }else if(index==11) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_11"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==12) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_12"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==13) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_13"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==14) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_14"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            // Width is the raw progress, not the halved thickness used in the preview. frame_color
            // is the raw frameColor, so it is 0 when no colour was picked, whereas the preview
            // substitutes colorPrimary.
            effectintent.putExtra("frame_width",frameSeekBar.getProgress());
            effectintent.putExtra("frame_color",frameColor);
            startActivity(effectintent);
        }else if(index==15) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_15"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==16) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_16"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==17) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_17"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==18) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_18"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==19) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_19"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==20) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_20"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            // Noise sends its raw slider progress, the same value the preview passes to
            // buildNoiseLastArgs.
            effectintent.putExtra("noise_amount",noiseSeekBar.getProgress());
            startActivity(effectintent);
        }else if(index==21) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_21"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==22) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_22"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==23) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_23"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==24) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_24"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==25) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_25"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==26) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_26"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==27) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_27"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==28) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_28"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==29) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_29"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==30) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_30"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }else if(index==31) {
            Intent effectintent = new Intent(EffectActivity.this, EffectProgressActivity.class);
            effectintent.putExtra("from_where", "video_effect");
            // Index 31 uses the key "t_last" rather than "t_31", matching applyEffectByIndex and
            // the file-name table in applyFfmpegFilter.
            effectintent.putExtra("effect_name", MyApplication.decryptKey("t_last"));
            effectintent.putExtra("video_path", videoInfo.getPath());
            effectintent.putExtra("video_duration", videoInfo.getDuration());
            effectintent.putExtra("file_name", filename);
            startActivity(effectintent);
        }
    }

    /**
     * Slides a settings panel in and resets its slider to the effect's default. effectName picks
     * which slider is reset by comparing it with the decrypted keys.
     */
    private void showSettingLayout(RelativeLayout layout,String effectName){

        // The panel starts offset to the right by bottomLayout's width and moves to its resting
        // position over 700 ms. It is made visible right away so the slide can be seen.
        Animation mAnimation = new TranslateAnimation(
                bottomLayout.getWidth(), 0, 0, 0);
        mAnimation.setDuration(700);

        layout.startAnimation(mAnimation);
        layout.setVisibility(View.VISIBLE);

        // Each opening discards earlier adjustments and sets these defaults: vignette 25, canny 2
        // and 10, blur 1, noise 80, frame 5. All are non-zero, so the forward-arrow checks pass
        // unless the user later drags a slider to 0.
        if(effectName.equals(MyApplication.decryptKey("t_2"))){
            vignetteSeekBar.setProgress(25);

        }else if(effectName.equals(MyApplication.decryptKey("t_7"))){
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);
        } else if(effectName.equals(MyApplication.decryptKey("t_10"))){
            blurSeekBar.setProgress(1);
        } else if(effectName.equals(MyApplication.decryptKey("t_20"))){
            noiseSeekBar.setProgress(80);
        }else if(effectName.equals(MyApplication.decryptKey("t_14"))){
            frameSeekBar.setProgress(5);
        }

    }

    /**
     * Slides a panel out to the right by bottomLayout's width over 700 ms. It is used by every
     * cancel and confirm button and by onIndexSelected when another effect is chosen.
     */
    private void hideSettingLayout(final RelativeLayout layout){

        Animation mAnimation = new TranslateAnimation(
                0, bottomLayout.getWidth(), 0, 0);
        mAnimation.setDuration(700);

        layout.startAnimation(mAnimation);


        // The panel stays VISIBLE while it slides and becomes GONE only when the animation ends.
        // Until then, visibility checks in onIndexSelected and applyEffectByIndex still see it as
        // showing.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Grabs a MINI_KIND frame of the video at filePath. ThumbnailUtils returns null when no frame
     * can be extracted, and every caller checks for that.
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    private void setupRecyclerView() {
        // A horizontal, non-reversed list, so index 0 (the original) is the leftmost item.
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Declares that the list's size does not change with adapter contents, which lets
        // RecyclerView skip a full layout on item changes.
        effectRecycler.setHasFixedSize(true);

        // The adapter receives the same effectNames array whose order defines the indices handled
        // in onIndexSelected.
        effectAdapter = new EffectAdapter(this, effectNames);
        effectAdapter.setEffectListener(this);
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Obtains the FFmpeg instance and starts loading its binary. Failure to load is reported to
     * the user only through showNotSupportedAlert.
     */
    private void initFfmpeg() {

        try {

            // Keeps an existing instance if one is already assigned and otherwise obtains it from
            // FFmpeg.getInstance with this activity as context.
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }

            // When loadBinary cannot be used, the user gets the not-supported toast either from
            // the callback's onFailure() or from the FFmpegNotSupportedException below. Any other
            // exception is ignored, and preview requests later fail inside runFfmpegCommand.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    showNotSupportedAlert();
                }

                @Override
                public void onSuccess() {
                }
            });

        } catch (FFmpegNotSupportedException ex) {
            showNotSupportedAlert();
        }catch (Exception ex){

        }

    }

    /**
     * Shows the localized not-supported message as a custom toast. It is used by both failure
     * paths in initFfmpeg.
     */
    private void showNotSupportedAlert(){
        MediaUtils.showCustomToast(this, getResources().getString(R.string.not_support_error));
    }

    /**
     * Looks up every view, sets the toolbar as the action bar, and shows the initial preview. It
     * ends by setting up the banner ad.
     */
    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backArrow = (ImageView) findViewById(R.id.back_arrow);

        effectRecycler = (RecyclerView) findViewById(R.id.effect_recycler);

        previewImage=(SelectableRoundedImageView) findViewById(R.id.preview_image);

        vignetteSettingLayout = (RelativeLayout) findViewById(R.id.vignete_setting_relative);
        confirmVignette = (ImageView) findViewById(R.id.confirm_vignette);
        cancelVignette = (ImageView) findViewById(R.id.cancel_vignette);
        vignetteSeekBar = (SeekBar) findViewById(R.id.vignetteseekbar);
        vignetteCheckBox = (CheckBox) findViewById(R.id.vignette_checkbox);

        noPreviewLayout = (RelativeLayout) findViewById(R.id.no_preview_relative);
        noDataText = (MyTextView) findViewById(R.id.no_data_text);
        // The text is set even when noPreviewLayout stays hidden, so it is ready if that layout is
        // shown.
        noDataText.setText(getResources().getString(R.string.video_preview_alert));

        cannySettingLayout = (RelativeLayout) findViewById(R.id.canny_setting_relative);
        confirmCanny = (ImageView) findViewById(R.id.confirm_canny);
        cancelCanny = (ImageView) findViewById(R.id.cancel_canny);
        cannySeekBar1 = (SeekBar) findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = (SeekBar) findViewById(R.id.cannyseekbar2);

        blurSettingLayout = (RelativeLayout) findViewById(R.id.blur_setting_relative);
        confirmBlur = (ImageView) findViewById(R.id.confirm_blur);
        cancelBlur = (ImageView) findViewById(R.id.cancel_blur);
        blurSeekBar = (SeekBar) findViewById(R.id.blurseekbar);

        noiseSettingLayout = (RelativeLayout) findViewById(R.id.noise_setting_relative);
        noiseSeekBar = (SeekBar) findViewById(R.id.noiseseekbar);
        confirmNoise = (ImageView) findViewById(R.id.confirm_noise);
        cancelNoise = (ImageView) findViewById(R.id.cancel_noise);

        frameSettingLayout = (RelativeLayout) findViewById(R.id.frame_setting_relative);
        cancelFrame= (ImageView) findViewById(R.id.cancel_frame);
        confirmFrame= (ImageView) findViewById(R.id.confirm_frame);
        frameColorImage= (ImageView) findViewById(R.id.frame_color_image);
        frameSeekBar = (SeekBar) findViewById(R.id.frameseekbar);

        forwardArrow = (ImageView) findViewById(R.id.forward_arrow);
        // The forward arrow is made visible explicitly, since the save flow starts from its click
        // handler.
        forwardArrow.setVisibility(View.VISIBLE);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_relative);

        // The initial preview is the raw frame. When no frame can be taken, the no-preview layout
        // is shown instead and the preview image stays empty.
        Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
        if(thumb !=null){
            previewImage.setImageBitmap(thumb);
        }else{
            noPreviewLayout.setVisibility(View.VISIBLE);
        }


        initAdLayout();
    }

    /**
     * Adds a banner only when a network is available at creation. Otherwise adView stays null, and
     * the lifecycle methods below check for that.
     */
    private void initAdLayout(){
        adLayout = (RelativeLayout)findViewById(R.id.addlayout);

        if(MyApplication.isNetworkAvailable(this)) {
            adView = MyApplication.createBannerAd(EffectActivity.this);
            adLayout.addView(adView);
        }
    }

    @Override
    public void onResume() {
        // Resumes the banner before the superclass call. adView is null when no banner was
        // created.
        if(adView != null){
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the activity is not in the foreground.
        if(adView != null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner so it does not outlive the activity.
        if(adView != null){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles a tap in the effect list. It first hides any visible panel that does not belong to
     * the new index, then either restores the raw frame (index 0) or renders the chosen effect.
     * For example, going from blur (10) to canny (7) hides blurSettingLayout, and
     * applyEffectByIndex then opens cannySettingLayout.
     */
    @Override
    public void onIndexSelected(int index) {
        if(index!=2) {
            if (vignetteSettingLayout.getVisibility() == View.VISIBLE) {
                hideSettingLayout(vignetteSettingLayout);
            }
        }

        if(index!=7) {
            if (cannySettingLayout.getVisibility() == View.VISIBLE) {
                hideSettingLayout(cannySettingLayout);
            }
        }

        if(index!=10) {
            if (blurSettingLayout.getVisibility() == View.VISIBLE) {
                hideSettingLayout(blurSettingLayout);
            }
        }

        if(index!=14) {
            if (frameSettingLayout.getVisibility() == View.VISIBLE) {
                hideSettingLayout(frameSettingLayout);
            }
        }
        if(index!=20) {
            if (noiseSettingLayout.getVisibility() == View.VISIBLE) {
                hideSettingLayout(noiseSettingLayout);
            }
        }
        // Index 0 shows the unfiltered frame again. A null thumbnail here clears the preview
        // image.
        if(index == 0) {

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            previewImage.setImageBitmap(thumb);

        }else{
            // Every non-zero index goes through applyEffectByIndex, which also decides whether a
            // settings panel opens.
            applyEffectByIndex(index);
        }
    }

    /**
     * Write bitmap to local storage
     */
    private File saveBitmapToFile(Bitmap bitmap,String item) {
        // Writes the frame to videoEffectDir/<item>.jpg, creating the directory if needed and
        // deleting any earlier file of that name. Each effect therefore has one input file that
        // each of its previews overwrites.
        File directory = new File(MediaUtils.videoEffectDir);

        if (!directory.exists()) {
            directory.mkdirs();
        }
        File destFile = new File(directory, item + ".jpg");
        if(destFile.exists()){
            destFile.delete();
        }

        try (FileOutputStream out = new FileOutputStream(destFile)) {
            // Compresses as JPEG at quality 90. try-with-resources closes the stream even when
            // compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null. Every caller checks for null and skips the render, so a
            // storage error leaves the previous preview in place.
            destFile = null;
        }

        return destFile;
    }

    /**
     * Apply ffmpeg filter on selected image
     *
     * @param index index of effect
     */
    private void applyEffectByIndex(final int index) {
        // For each index from 1 to 31, takes a fresh thumbnail, saves it under the index's key and
        // renders that key's filter. Indices 2, 7, 10, 14 and 20 first open their settings panel.
        // Any other index does nothing.
        if(index==1){
            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_1"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_1"));
                }
            }
        }else if(index == 2){
            // For the five adjustable effects, the panel opens and a render runs only when the
            // panel is not already showing. Tapping the selected effect again therefore neither
            // resets its slider nor re-renders.
            if(vignetteSettingLayout.getVisibility() != View.VISIBLE) {
                // Must run before the render, because it resets the slider to its default and
                // applyFfmpegFilter reads that slider next.
                showSettingLayout(vignetteSettingLayout,MyApplication.decryptKey("t_2"));

                Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
                if(thumb !=null){
                    File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_2"));
                    if(destFile != null) {
                        applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_2"));
                    }
                }
            }
        } else if(index==3){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_3"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_3"));
                }
            }
        } else if(index==4){


            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_4"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_4"));
                }
            }
        } else if(index==5){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_5"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_5"));
                }
            }
        } else if(index==6){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_6"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_6"));
                }
            }
        }else if(index == 7){
            // Canny follows the same rule: a render only when its panel is closed. Both thresholds
            // are reset to 2 and 10 first.
            if(cannySettingLayout.getVisibility() != View.VISIBLE) {
                showSettingLayout(cannySettingLayout, MyApplication.decryptKey("t_7"));

                Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
                if (thumb != null) {
                    File destFile = saveBitmapToFile(thumb, MyApplication.decryptKey("t_7"));
                    if(destFile != null) {
                        applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_7"));
                    }
                }
            }
        } else if(index==8){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_8"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_8"));
                }
            }
        } else if(index==9){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_9"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_9"));
                }
            }
        } else if(index==10){
            // Blur opens its panel and renders with the default amount of 1 set by
            // showSettingLayout.
            if(blurSettingLayout.getVisibility() != View.VISIBLE) {
                showSettingLayout(blurSettingLayout,MyApplication.decryptKey("t_10"));

                Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
                if(thumb !=null){
                    File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_10"));
                    if(destFile != null) {
                        applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_10"));
                    }
                }
            }
        } else if(index==11){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_11"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_11"));
                }
            }
        } else if(index==12){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_12"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_12"));
                }
            }
        } else if(index==13){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_13"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_13"));
                }
            }
        }else if(index == 14){
            // Frame opens its panel and renders with width 5. It uses frameColor as currently
            // picked, or colorPrimary if none was chosen.
            if(frameSettingLayout.getVisibility() != View.VISIBLE) {
                showSettingLayout(frameSettingLayout,MyApplication.decryptKey("t_14"));

                Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
                if(thumb !=null){
                    File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_14"));
                    if(destFile != null) {
                        applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_14"));
                    }
                }
            }
        } else if(index==15){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_15"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_15"));
                }
            }
        } else if(index==16){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_16"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_16"));
                }
            }
        } else if(index==17){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_17"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_17"));
                }
            }
        } else if(index==18){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_18"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_18"));
                }
            }
        } else if(index==19){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_19"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_19"));
                }
            }
        } else if(index == 20){
            // Noise opens its panel and renders with the default amount of 80.
            if(noiseSettingLayout.getVisibility() != View.VISIBLE) {
                showSettingLayout(noiseSettingLayout,MyApplication.decryptKey("t_20"));

                Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
                if(thumb !=null){
                    File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_20"));
                    if(destFile != null) {
                        applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_20"));
                    }
                }
            }
        } else if(index==21){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_21"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_21"));
                }
            }
        } else if(index==22){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_22"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_22"));
                }
            }
        } else if(index==23){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_23"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_23"));
                }
            }
        } else if(index==24){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_24"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_24"));
                }
            }
        } else if(index==25){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_25"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_25"));
                }
            }
        } else if(index==26){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_26"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_26"));
                }
            }
        } else if(index==27){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_27"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_27"));
                }
            }
        } else if(index==28){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_28"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_28"));
                }
            }
        } else if(index==29){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_29"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_29"));
                }
            }
        } else if(index==30){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_30"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_30"));
                }
            }
        } else if(index==31){

            Bitmap thumb = EffectActivity.createVideoThumbnail(videoInfo.getPath());
            if(thumb !=null){
                // Index 31 is saved and rendered under "t_last", keeping the same key that
                // startEffectProgress sends for this index.
                File destFile = saveBitmapToFile(thumb,MyApplication.decryptKey("t_last"));
                if(destFile != null) {
                    applyFfmpegFilter(destFile.getAbsolutePath(),MyApplication.decryptKey("t_last"));
                }
            }
        }
    }

    /**
     * Builds and runs the preview command for one effect. It first maps the effect key to a fixed
     * output name, then maps the key to an argument array, reading the sliders and frameColor for
     * the adjustable effects. The input is the JPEG at inputPath, and the output is a JPEG in the
     * same directory.
     */
    private void applyFfmpegFilter(String inputPath,String effect){
        String[] cmd = new String[]{};
        String fileName="";

        // The output shares videoEffectDir with the input thumbnails, so the directory is created
        // here too in case it is missing.
        final File dest = new File(MediaUtils.videoEffectDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        // name of the preview image the selected effect is written to
        if(effect.equals(MyApplication.decryptKey("t_1"))) {
            fileName = "applied_sepia_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_5"))) {
            fileName = "applied_vintage_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_18"))) {
            fileName = "applied_paint_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_8"))) {
            fileName = "applied_pinky_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_23"))) {
            fileName = "applied_purple_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_17"))) {
            fileName = "applied_raging_mist_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_15"))) {
            fileName = "applied_rainy_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_6"))) {
            fileName = "applied_sharpen_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_24"))) {
            fileName = "applied_shiny_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_13"))) {
            fileName = "applied_sky_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_30"))) {
            fileName = "applied_soft_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_11"))) {
            fileName = "applied_swapuv_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_12"))) {
            fileName = "applied_thermo_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_last"))) {
            fileName = "applied_underwater_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_21"))) {
            fileName = "applied_warm_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_22"))) {
            fileName = "applied_blueish_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_25"))) {
            fileName = "applied_cofee_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_27"))) {
            fileName = "applied_cold_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_28"))) {
            fileName = "applied_diamond_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_26"))) {
            fileName = "applied_fall_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_16"))) {
            fileName = "applied_foggy_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_9"))) {
            fileName = "applied_gold_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_gray"))) {
            fileName = "applied_gray_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_29"))) {
            fileName = "applied_grenery_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_3"))) {
            fileName = "applied_luma_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_19"))) {
            fileName = "applied_blue_nature_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_4"))) {
            fileName = "applied_negate_effect";
        }else if(effect.equals(MyApplication.decryptKey("t_10"))) {
            fileName = "applied_blur_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_7"))) {
            fileName = "applied_canny_effect";
        } else if(effect.equals(MyApplication.decryptKey("t_2"))) {
            fileName = "applied_vignette_effect";
        }else if(effect.equals(MyApplication.decryptKey("t_20"))) {
            fileName = "applied_noise_effect";
        }else if(effect.equals(MyApplication.decryptKey("t_14"))) {
            fileName = "applied_frame_effect";
        }

        // An effect matching no branch leaves fileName empty, so the output is named just ".jpg",
        // and cmd stays the empty array. Any earlier output is deleted first, so onSuccess cannot
        // decode a stale image from a previous run of this effect.
        final File destFile = new File(dest, fileName + ".jpg");
        if (destFile.exists()) {
            destFile.delete();
        }

        // Effects without parameters take ready-made argument arrays from FfmpegArgs or
        // FfmpegCommandBuilder, given only the input and output paths.
        if(effect.equals(MyApplication.decryptKey("t_1"))) {

            cmd = FfmpegArgs.sepiaImageArgs(inputPath,destFile.getAbsolutePath());

        } else if(effect.equals(MyApplication.decryptKey("t_5"))) {

            cmd = FfmpegArgs.vintageFilterArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_18"))) {

            cmd = FfmpegArgs.paintImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_8"))) {

            cmd = FfmpegCommandBuilder.buildPinkImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_23"))) {

            cmd = FfmpegArgs.purpleImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_17"))) {

            cmd = FfmpegArgs.ragingMistArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_15"))) {

            cmd = FfmpegArgs.rainyImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_6"))) {

            cmd = FfmpegArgs.sharpenImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_24"))) {

            cmd = FfmpegCommandBuilder.buildShinyImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_13"))) {

            cmd = FfmpegArgs.skyImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_30"))) {

            cmd = FfmpegCommandBuilder.buildSoftImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_11"))) {

            cmd = FfmpegArgs.swapVideoArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_12"))) {

            cmd = FfmpegCommandBuilder.buildThermoImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_last"))) {

            cmd = FfmpegArgs.underWaterImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_21"))) {

            cmd = FfmpegArgs.warmImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_22"))) {

            cmd = FfmpegArgs.bluishImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_25"))) {

            cmd = FfmpegCommandBuilder.buildCoffeeImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_27"))) {

            cmd = FfmpegArgs.coldImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_28"))) {

            cmd = FfmpegCommandBuilder.buildDiamondImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_26"))) {

            cmd = FfmpegArgs.fallImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_16"))) {

            cmd = FfmpegArgs.foggyImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_9"))) {

            cmd = FfmpegCommandBuilder.buildGoldImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_gray"))) {

            cmd = FfmpegArgs.grayImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_29"))) {

            cmd = FfmpegArgs.greeneryImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_3"))) {

            cmd = FfmpegCommandBuilder.buildLumaImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_19"))) {

            cmd = FfmpegArgs.blueImageArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_4"))) {

            cmd = FfmpegArgs.negateVideoArgs(inputPath,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_7"))) {

            // Both thresholds are progress divided by 255, and the high one is then divided by 0.5
            // (doubled). Example: progress 2 and 10 give 2/255 ≈ 0.0078 → "0.01" and (10/255)/0.5
            // ≈ 0.0784 → "0.08", formatted with Locale.US so the decimal point is always a dot.
            lastSeekValue1 = cannySeekBar1.getProgress();
            lastSeekValue2 = cannySeekBar2.getProgress();

            cmd = FfmpegArgs.customFilterArgs(inputPath,
                    String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f",
                            lastSeekValue1 / 255f, (lastSeekValue2 / 255f) / 0.5f), destFile.getAbsolutePath());

        }else if(effect.equals(MyApplication.decryptKey("t_10"))) {

            // Blur passes the raw slider progress to buildBlurImageArgs, which turns it into its
            // own filter settings.
            lastSeekValue1 = blurSeekBar.getProgress();

            cmd = FfmpegCommandBuilder.buildBlurImageArgs(inputPath,destFile.getAbsolutePath(),lastSeekValue1);
        }else if(effect.equals(MyApplication.decryptKey("t_14"))) {

            // The decrypted prefix is completed with "#%06X:t=%d" and then formatted. Thickness is
            // half the slider value, truncated: progress 5 gives 2.5, which becomes 2, and
            // progress 1 gives 0. The colour is masked with 0x00ffffff to drop alpha, so
            // 0xFF3366CC becomes "#3366CC". A frameColor of 0 is replaced by colorPrimary.
            String filterCommand = MyApplication.decryptKey("frame_filter_complex");
            frameWidth = frameSeekBar.getProgress();
            double width = frameWidth * 0.5;
            int thickness = (int)width;

            filterCommand = filterCommand + "#%06X:t=%d";

            cmd = FfmpegArgs.customFilterArgsB(inputPath,
                    String.format(Locale.US,filterCommand,
                            frameColor==0? getResources().getColor(R.color.colorPrimary)& 0x00ffffff :frameColor& 0x00ffffff,thickness), destFile.getAbsolutePath());
        }else if(effect.equals(MyApplication.decryptKey("t_20"))) {

            // Noise passes the raw slider progress to buildNoiseLastArgs, and the value is also
            // kept in noiseAmount.
            noiseAmount = noiseSeekBar.getProgress();
            cmd = FfmpegCommandBuilder.buildNoiseLastArgs(inputPath,noiseAmount,destFile.getAbsolutePath());
        } else if(effect.equals(MyApplication.decryptKey("t_2"))) {

            // 0.0157079… is π/200, so the angle is amount·π/50. The default 25 gives π/2 ≈ "1.57",
            // and 10 gives 0.63. The result is appended with "%.2f" to the decrypted filter prefix
            // and formatted with Locale.US.
            vignetteAmount = vignetteSeekBar.getProgress();
            double angle = 0.01570796326794897 * vignetteAmount * 4.0;

            String filterCommand = MyApplication.decryptKey("vignette_filter_complex");

            filterCommand = filterCommand + "%.2f";

            cmd = FfmpegArgs.buildSimpleVideoFilterArgs(inputPath,
                    String.format(Locale.US,filterCommand,
                            angle), destFile.getAbsolutePath());

        }

        // Returns as soon as the command is handed to FFmpeg. The preview is updated later from
        // the success callback, not here.
        runFfmpegCommand(cmd,destFile.getAbsolutePath());
    }

    /**
     * outputImagePath is the output image of the command. Once the run finishes, it is decoded into the
     * preview.
     */
    private void runFfmpegCommand(String[] cmd, final String outputImagePath){
        // FFmpegCommandAlreadyRunningException is caught and ignored. A request made while an
        // earlier preview is still running therefore produces no new preview, though the sliders
        // keep their new values for the next render or save.
        try {


            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                // Failures are ignored, so the preview keeps whatever image it showed before.
                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onSuccess(String message) {

                    Bitmap bMap=null;
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes the output JPEG with default options at full size. If decoding
                    // returns null, setImageBitmap clears the preview.
                    bMap = BitmapFactory.decodeFile(outputImagePath,
                            options);
                    previewImage.setImageBitmap(bMap);
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });

        } catch (FFmpegCommandAlreadyRunningException ex) {

        }
    }
}
