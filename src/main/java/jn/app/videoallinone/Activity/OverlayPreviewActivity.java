/*
 * Lets the user choose an overlay color and opacity for a video, previews the result on a
 * thumbnail, and then sends the choice to EffectProgressActivity. onCreate loads the FFmpeg
 * binary, reads the VideoItem from the "video" extra, shows its thumbnail and fills a horizontal
 * color list whose adapter reports taps through onPositionChanged. Each color tap, and each
 * release of the opacity bar after a color is chosen, runs updatePreview: the thumbnail is saved
 * as a JPEG, FFmpeg applies the overlay to a second JPEG, and that image replaces the preview.
 * selectedColor and opacitySeekBar are the shared state that the preview, the forward-arrow checks
 * and the save dialog all read.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.FfmpegArgs;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.View.SelectableRoundedImageView;
import jn.app.videoallinone.adapter.OverlayColorAdapter;
import jn.app.videoallinone.listener.IntCallback;
import jn.app.videoallinone.model.VideoItem;

public class OverlayPreviewActivity extends AppCompatActivity implements IntCallback {

    RelativeLayout adLayout,noPreviewLayout;
    RecyclerView effectRecycler;
    MyTextView toolbarTitle,noDataText;
    ImageView backArrow,forwardArrow;
    Toolbar toolbar;

    /**
     * Parcelable item from the "video" extra; initViews, updatePreview and the dialog use its path
     * without a null check.
     */
    VideoItem video;
    AdView adView;
    FFmpeg ffmpeg;

    Bundle extras;

    SelectableRoundedImageView previewImage;
    OverlayColorAdapter colorAdapter;
    /**
     * colors comes from the rainbow resource array; selectedColor is 0 until a color is tapped,
     * and a color whose int value is 0 is treated the same as no choice.
     */
    int colors[],selectedColor=0;
    SeekBar opacitySeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_preview);

        // Preloading the interstitial ad
        if (MyApplication.isNetworkAvailable(this)) {
            MyApplication.loadInterstitialAd1(this);
        }

        // Initialize FFmpeg
        initFfmpeg();

        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }

        initViews();
        initColorList();
        setListeners();
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only the release of the thumb triggers work, so dragging doesn't start an FFmpeg run for
        // every step of progress.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Before any color is chosen, moving the opacity bar doesn't change the preview.
                if (selectedColor != 0) {
                    updatePreview();
                }
            }
        });

        forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: a color must be chosen, then the opacity must be above
                // 0, and only then does the name dialog open.
                if (selectedColor == 0 ) {
                    MediaUtils.showCustomToast(OverlayPreviewActivity.this, getResources().getString(R.string.select_any_color));
                } else if (opacitySeekBar.getProgress() == 0) {
                    MediaUtils.showCustomToast(OverlayPreviewActivity.this, getResources().getString(R.string.opacity_alert));
                } else {
                    showSaveDialog();
                }
            }
        });

    }

    /**
     * Builds the file-name dialog; the OK listener reads selectedColor and the seek bar when it is
     * tapped, not when the dialog opens.
     */
    private void showSaveDialog() {
        // Creating a new dialog for input a custom file name
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Only the buttons and the cancel image close the dialog; a tap outside it is ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Finding controls
        MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_btn);
        final MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText inputField = (MyEditText) dialog.findViewById(R.id.file_name);
        inputField.setText(MediaUtils.createTimestampName(video.getTitle()));
        ImageView operationImage = (ImageView) dialog.findViewById(R.id.convert_image);
        operationImage.setImageResource(R.drawable.ic_color_effect);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Defining on click listener for dialog's OK Button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = inputField.getText().toString();
                // An empty name keeps the dialog open and shows the error text, with
                // MediaUtils.clearTextOnInputChange tied to the field.
                if(name.isEmpty()){
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(inputField,errorMessageText);
                } else {
                    dialog.dismiss();
                    // The 0..100 seek bar becomes a 0.0..1.0 fraction, so a progress of 45 gives
                    // 0.45.
                    double opacity = opacitySeekBar.getProgress() / 100.0;
                    // Masking with 0xFFFFFF drops the alpha byte; opaque red 0xFFFF0000 gives
                    // 0xFF0000 and the string "#FF0000".
                    final String hexColor = String.format("#%06X", (0xFFFFFF & selectedColor));

                    final Intent intent = new Intent(OverlayPreviewActivity.this, EffectProgressActivity.class);
                    intent.putExtra("from_where", "video_effect");
                    // The effect name is the return value of MyApplication.decryptKey for
                    // "color_overlay"; the other extras carry the source video, file name, opacity
                    // and color string.
                    intent.putExtra("effect_name", MyApplication.decryptKey("color_overlay"));
                    intent.putExtra("video_path", video.getPath());
                    intent.putExtra("video_duration", video.getDuration());
                    intent.putExtra("file_name", name);
                    intent.putExtra("opacity", opacity);
                    intent.putExtra("color", hexColor);
                    startActivity(intent);
                }
            }
        });

        // Defining on click listener for dialog's CANCEL Button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Displaying the dialog
        dialog.show();
    }

    private void initColorList() {
        // Positions in this array match the adapter's positions, which onPositionChanged uses to
        // look up the chosen color.
        colors = getResources().getIntArray(R.array.rainbow);

        effectRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        effectRecycler.setHasFixedSize(true);

        colorAdapter = new OverlayColorAdapter(this,colors);
        colorAdapter.setListener(this);
        effectRecycler.setAdapter(colorAdapter);

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.color_overlay));
        effectRecycler = (RecyclerView) findViewById(R.id.effect_recycler);
        previewImage = (SelectableRoundedImageView) findViewById(R.id.preview_image);
        forwardArrow = (ImageView) findViewById(R.id.forward_arrow);
        noPreviewLayout = (RelativeLayout) findViewById(R.id.no_preview_relative);
        noDataText = (MyTextView) findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        forwardArrow.setVisibility(View.VISIBLE);

        // A null thumbnail shows the no-preview layout instead; updatePreview makes the same check
        // and then does nothing.
        Bitmap bitmap = OverlayPreviewActivity.getVideoThumbnail(video.getPath());
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
        }

        opacitySeekBar = (SeekBar) findViewById(R.id.opacityseekbar);
        // The bar's range of 0..100 is what the division by 100.0 in the dialog and in
        // applyColorOverlay relies on.
        opacitySeekBar.setMax(100);

        initAd();
    }

    /**
     * Returns a MINI_KIND thumbnail for the path, or null when none can be made.
     */
    public static Bitmap getVideoThumbnail(String videoPath){
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /*
     * Method to initialize the banner ad and add it to the ad layout
     */
    private void initAd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);

        // Creating an Ad view using helper method (More in MyApplication)
        if (MyApplication.isNetworkAvailable(OverlayPreviewActivity.this)) {
            adView = MyApplication.createBannerAd(this);
            // Adding created Ad view in the layout
            adLayout.addView(adView);
        }
    }

    /*
     * In case there is ad ensure to call its resume method
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Called when a Activity is paused
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    private void initFfmpeg() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showNotSupportedError();
                }

                @Override
                public void onSuccess() {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
            showNotSupportedError();
        } catch (Exception e) {
            // nothing to do
        }
    }

    private void showNotSupportedError(){
        MediaUtils.showCustomToast(OverlayPreviewActivity.this,getResources().getString(R.string.not_support_error));
    }

    @Override
    public void onPositionChanged(int position) {
        selectedColor = colors[position];
        updatePreview();
    }

    /**
     * Regenerates the thumbnail from the video each time, saves it to a JPEG, and runs the overlay
     * on that file; a null thumbnail or a failed save leaves the preview as it was.
     */
    private void updatePreview(){
        Bitmap thumbnail = getVideoThumbnail(video.getPath());
        if (thumbnail != null) {
            File fileTemp = saveBitmapToFile(thumbnail,"color_overlay");
            if (fileTemp != null) {
                applyColorOverlay(fileTemp.getAbsolutePath(), selectedColor);
            }
        }
    }

    /**
     * The result file is deleted first so a stale overlay is never decoded if FFmpeg doesn't write
     * a new one.
     */
    private void applyColorOverlay(String fromPath,int color){
        // Creating complete cmd (More in FfmpegArgs class in utils package)
        File effectTempDir = new File(MediaUtils.videoEffectTempDir);
        if (!effectTempDir.exists()) {
            effectTempDir.mkdirs();
        }

        File appliedOverlayFile = new File(effectTempDir, "applied_color_overlay" + ".jpg");
        if (appliedOverlayFile.exists()) {
            appliedOverlayFile.delete();
        }

        final String hexColor;

        // A color of 0 falls back to colorPrimary; in both cases the alpha byte is masked off, as
        // in the dialog.
        if (color != 0) {
            hexColor = String.format("#%06X", (0xFFFFFF & color));
        } else {
            hexColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
        }

        // The opacity is read at call time, so a preview started by a color tap uses the bar's
        // current position.
        double opacity = opacitySeekBar.getProgress() / 100.0;

        // FfmpegArgs.overlayImageArgs builds the command from the input JPEG, output path, color
        // string and opacity fraction.
        String[] cmd = FfmpegArgs.overlayImageArgs(fromPath, appliedOverlayFile.getAbsolutePath(), hexColor, opacity);

        // Running the cmd in background using the ffmpeg library
        runFfmpeg(cmd,appliedOverlayFile.getAbsolutePath());
    }

    /**
     * Runs the overlay command and, on success, decodes the output JPEG into the preview; if a
     * command is already running the exception is swallowed, the request is dropped and the
     * preview keeps its old image.
     */
    private void runFfmpeg(String[] command,final String file) {
        try {
            ffmpeg.execute( command,new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    Bitmap bitmapImage = BitmapFactory.decodeFile(file, options);
                    previewImage.setImageBitmap(bitmapImage);
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(String s) {
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 under colorOverlayTempDir, replacing any file of
     * the same name, and returns null if writing fails.
     */
    private File saveBitmapToFile(Bitmap bitmap,String fileName) {

        File tempImageDir = new File(MediaUtils.colorOverlayTempDir);
        if (!tempImageDir.exists()) {
            tempImageDir.mkdirs();
        }

        File file = new File(tempImageDir, fileName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null return tells updatePreview to skip the FFmpeg step rather than pass a
            // half-written file.
            file = null;
        }

        return file;
    }

}
