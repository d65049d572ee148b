/*
 * Shows one still frame of the chosen video in a crop widget and passes the chosen crop area on to
 * Show_Progress_Activity. onCreate loads the FFmpeg binary, reads the VideoItem from the "video"
 * extra, then initViews fills the crop view: MediaMetadataRetriever is tried first, and FFmpeg
 * writes a frame to a temp JPEG only when that returns null. Tapping the cut button reads the
 * cropped bitmap's size and the crop rectangle's origin, and showSaveDialog asks for a file name
 * before starting the next screen with those numbers. initFfmpeg must run before initViews,
 * because the fallback calls ffmpeg.execute on the field it assigns.
 */
package jn.app.videoallinone.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.View.MyTextView;
import jn.app.videoallinone.model.VideoItem;

public class CropPreviewActivity extends AppCompatActivity {

    RelativeLayout cutNowLayout,adLayout,progressLayout;
    ImageView backArrow;
    CropImageView cropImageView;
    MyTextView toolbarTitle;
    /**
     * Parcelable item from the "video" extra; initViews and the dialog read its path, title and
     * duration without a null check, so the activity needs that extra.
     */
    VideoItem video;
    Bundle extras;
    String  videoPath;

    AdView adView;
    /**
     * Set once by initFfmpeg; read by runFfmpeg when the frame has to be extracted with FFmpeg.
     */
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);

        // Initialize FFmpeg
        initFfmpeg();

        // Preloading the interstitial ad
        if (MyApplication.isNetworkAvailable(CropPreviewActivity.this)) {
            MyApplication.loadInterstitialAd1(CropPreviewActivity.this);
        }

        // With no extras, video stays null and initViews fails on video.getPath().
        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }

        initViews();

        setListeners();
    }

    /**
     * Fallback used only when getVideoFrame returns null; the progress layout stays visible until
     * runFfmpeg's callback or exception handler hides it.
     */
    private void extractVideoFrame(){
        progressLayout.setVisibility(View.VISIBLE);

        // Temporary folder for the extracted frame
        File tempImageDir = new File(MediaUtils.cropTempDir);
        if (!tempImageDir.exists()) {
            tempImageDir.mkdirs();
        }

        // The same file name is reused on every call, so each extraction replaces the previous
        // frame.
        String tempImageFile = new File(tempImageDir, "video_image" + ".jpg").getAbsolutePath();
        // "-y" lets FFmpeg overwrite the old JPEG, "-ss 00:00:03" placed after the input seeks to
        // the third second, and "-vframes 1" writes a single frame.
        String[] command =new String[]{ "-y","-i", video.getPath(),"-ss", "00:00:03","-vframes", "1","-preset","ultrafast", tempImageFile};

        runFfmpeg(command,tempImageFile);
    }

    /**
     * Runs the command asynchronously; on success the JPEG at file is decoded into the crop view,
     * and every path, including failure or a command already running, hides the progress layout.
     */
    private void runFfmpeg(String[] command, final String file) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // decodeFile returns null when the file is missing or can't be decoded,
                        // and that null is then set as the crop view's image.
                        Bitmap bitmapImage = BitmapFactory.decodeFile(file, options);
                        cropImageView.setImageBitmap(bitmapImage);
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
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
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the FFmpeg instance and loads its binary; load failure and an unsupported device both
     * end in the same toast, while other exceptions are swallowed and ffmpeg may still be null.
     */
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

    public void showNotSupportedError(){
        MediaUtils.showCustomToast(CropPreviewActivity.this,getResources().getString(R.string.not_support_error));
    }

    /**
     * Returns a representative frame, or null when the source can't be opened or read; the
     * retriever is released in both cases, so a null result is what sends initViews to the FFmpeg
     * fallback.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bmp = null;
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            bmp = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception ex) {
        }
        try {
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
        }
        return bmp;
    }

    private void initViews() {
        videoPath = video.getPath();

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        cropImageView = (CropImageView) findViewById(R.id.album_image);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.crop_video));

        // The fast path decodes the frame in-process on the UI thread; only when it returns null
        // is the FFmpeg extraction started.
        Bitmap bitmap = getVideoFrame(video.getPath());
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            extractVideoFrame();
        }

        initAd();
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A null cropped image, for example before any bitmap has been loaded, leaves the tap
        // without effect.
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap result = cropImageView.getCroppedImage();
                if (result != null) {
                    // The cropped bitmap's size is the crop size; for a 640x360 crop starting at
                    // (100, 50), the dialog receives height 360, width 640, left 100 and top 50.
                    int height = result.getHeight();
                    int width = result.getWidth();
                    int leftPoint = cropImageView.getCropRect().left;
                    int topPoint = cropImageView.getCropRect().top;

                    showSaveDialog(height, width, leftPoint, topPoint);
                }
            }
        });
    }

    /**
     * Builds the file-name dialog; the crop values are final so the OK listener can put them into
     * the Intent once a name has been typed.
     */
    private void showSaveDialog(final int height, final int width, final int leftPoint, final int topPoint) {

        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Only the two buttons and the cancel image close the dialog, so a tap outside can't drop
        // the typed name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyTextView okButton = (MyTextView) dialog.findViewById(R.id.ok_btn);
        final MyTextView cancelButton = (MyTextView) dialog.findViewById(R.id.cancel_btn);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText inputField = (MyEditText) dialog.findViewById(R.id.file_name);
        ImageView operationImage = (ImageView) dialog.findViewById(R.id.convert_image);
        operationImage.setImageResource(R.drawable.ic_crop_video);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The field starts with a name built by MediaUtils.createTimestampName from the video
        // title, so OK works without typing.
        inputField.setText(MediaUtils.createTimestampName(video.getTitle()));

        // Defining on click listener for dialog's OK Button
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = inputField.getText().toString();
                // An empty name keeps the dialog open and shows the error text, which
                // clearTextOnInputChange links to later edits of the field.
                if (name.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaUtils.clearTextOnInputChange(inputField, errorMessageText);
                } else {
                    dialog.dismiss();

                    Intent intent = new Intent(CropPreviewActivity.this, Show_Progress_Activity.class);
                    // EXTRA_OPTION set to CROP_VIDEO names the operation for
                    // Show_Progress_Activity; the other extras carry the source video and the crop
                    // geometry.
                    intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CROP_VIDEO);
                    intent.putExtra("file_name", name);
                    intent.putExtra("video_path", video.getPath());
                    intent.putExtra("video_duration", video.getDuration());
                    intent.putExtra("output_height", height);
                    intent.putExtra("output_width", width);
                    intent.putExtra("left_point", leftPoint);
                    // The top coordinate of the crop rectangle travels under the "right_point"
                    // key.
                    intent.putExtra("right_point", topPoint);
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

    /*
     * Method to initialize the banner ad and add it to the ad layout
     */
    private void initAd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);

        // Creating an Ad view using helper method (More in MyApplication)
        if (MyApplication.isNetworkAvailable(CropPreviewActivity.this)) {
            // The banner is created only when the network is up; otherwise adView stays null and
            // the lifecycle methods below skip it.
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
        // Every ad lifecycle call checks for null, since no banner exists when the activity
        // started offline.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
