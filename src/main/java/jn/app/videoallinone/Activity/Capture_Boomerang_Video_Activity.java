/*
 * Records a short clip with CameraView for the boomerang flow. The capture button checks storage
 * permission on API 23 and above, picks an unused file name under boomerangCaptureDir, and starts
 * a recording capped at maxDuration. At the same time a countdown fills a circular progress bar
 * over the same span. When the camera delivers the file, onVideoTaken passes its path, its name
 * without extension and maxDuration to Boomerang_Activity and finishes. Camera facing, flash
 * visibility and camera start, stop and destroy follow the activity lifecycle, with cameraFacing
 * remembering the chosen lens.
 */
package jn.app.videoallinone.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;

import java.io.File;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.CircularSeekBar;

public class Capture_Boomerang_Video_Activity extends AppCompatActivity {

    ImageView backArrow;
    CircularSeekBar progressBar;
    /**
     * Kept in a field so onBackPressed can cancel a countdown still running.
     */
    ProgressCountDownTimer countDownTimer;

    /**
     * 0 means back and 1 means front, set by the lens toggle. The default 0 makes the first
     * onResume choose the back camera.
     */
    int cameraFacing;
    CameraView cameraView;
    ImageButton captureButton;
    ToggleButton flashToggle;
    ToggleButton camToggle;

    /**
     * The 2000 ms cap feeds the camera limit, the progress bar maximum, the countdown and the
     * video_duration that onVideoTaken sends.
     */
    int maxDuration = 2000;
    AdView adView;
    RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInterstitialAd2();
        setContentView(R.layout.activity_capture_boomerang_video);
        CameraLogger.setLogLevel(0);
        initViews();
        setupListeners();
    }

    private void initViews() {
        // Created up front; captureVideo creates it again if it has gone missing since.
        MyApplication.createDirectory(MediaUtils.boomerangCaptureDir);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.progress_seekbar);
        backArrow = findViewById(R.id.back_arrow);
        cameraView = findViewById(R.id.camera);
        flashToggle = findViewById(R.id.btnFlashToggle);
        camToggle = findViewById(R.id.btnCamToggle);
        captureButton = findViewById(R.id.btnCapture);

        cameraView.setVideoQuality(VideoQuality.MAX_720P);
        cameraView.setVideoMaxDuration(maxDuration);
        // The maximum is read back from the camera so the bar matches the recording cap, here 0 to
        // 2000.
        progressBar.setMax(cameraView.getVideoMaxDuration());

        // INVISIBLE hides the flash control on devices without a flash while keeping its layout
        // space.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashToggle.setVisibility(View.INVISIBLE);
        }

        setupAdLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                MyApplication.shareApp(Capture_Boomerang_Video_Activity.this);
                break;
            case R.id.action_rate:
                MyApplication.rateApp(Capture_Boomerang_Video_Activity.this);
                break;
            case R.id.action_moreapp:
                MyApplication.openDeveloperPage(Capture_Boomerang_Video_Activity.this);
                break;
            // Home is consumed without doing anything, so result stays true.
            case android.R.id.home:
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupAdLayout() {
        adContainer = findViewById(R.id.addlayout);
        if (MyApplication.isNetworkAvailable(Capture_Boomerang_Video_Activity.this)) {
            adView = MyApplication.createBannerAd(Capture_Boomerang_Video_Activity.this);
            adContainer.addView(adView);
        }
    }

    private void setupListeners() {

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndCapture();
            }
        });

        camToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // toggleFacing returns the new facing, and the switch acts on it.
                switch (cameraView.toggleFacing()) {
                    case BACK:
                        cameraFacing = 0;
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            flashToggle.setVisibility(View.VISIBLE);
                        }
                        break;
                    case FRONT:
                        cameraFacing = 1;
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            // Unchecking fires the flash listener, which sets Flash.OFF, before
                            // the control is hidden for the front lens.
                            flashToggle.setChecked(false);
                        }
                        flashToggle.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });

        flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // TORCH keeps the light on for the whole recording rather than firing once.
                    cameraView.setFlash(Flash.TORCH);
                } else {
                    cameraView.setFlash(Flash.OFF);
                }
            }
        });


        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] jpeg) {
            }

            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                String videoTitle = video.getName();
                // Checking for a dot past the first character keeps names like ".mp4" whole.
                // lastIndexOf strips only the final extension, so "captured_video1.mp4" becomes
                // "captured_video1".
                if (videoTitle.indexOf(".") > 0) {
                    videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("."));
                }
                Intent intent = new Intent(Capture_Boomerang_Video_Activity.this, Boomerang_Activity.class);
                intent.putExtra("video_path", video.getAbsolutePath());
                // The cap is sent, not the measured length of the file.
                intent.putExtra("video_duration", maxDuration);
                intent.putExtra("video_title", videoTitle);
                startActivity(intent);
                // Finishing means back from the preview screen does not return to the camera.
                finish();
            }

            @Override
            public void onCameraOpened(CameraOptions result) {

            }
        });

    }

    private void checkPermissionAndCapture () {
        // Runtime permission checks exist only from Android M; below that the permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writeStorage != PackageManager.PERMISSION_GRANTED) {
                // The request code here must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(Capture_Boomerang_Video_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1014);
            } else {
                captureVideo();
            }
        } else {
            captureVideo();
        }
    }

    private void captureVideo() {
        // Capture starts only in a VIDEO session; otherwise the tap does nothing.
        if (cameraView.getSessionType() == SessionType.VIDEO) {
            File boomerangDir = new File(MediaUtils.boomerangCaptureDir);
            if (!boomerangDir.exists()) {
                boomerangDir.mkdirs();
            }
            File file = new File(boomerangDir, "captured_video" + ".mp4");
            // Existing files are never overwritten: the first free name wins. For example
            // captured_video.mp4, then captured_video1.mp4, captured_video2.mp4 and so on.
            int ind = 0;
            while (file.exists()) {
                ind++;
                file = new File(boomerangDir, "captured_video" + ind + ".mp4");
            }
            cameraView.startCapturingVideo(file, maxDuration);
            startCountDown();
        }
    }

    private void startCountDown() {
        // The countdown spans the same cap as the recording, so the bar fills as recording nears
        // its limit.
        countDownTimer = new ProgressCountDownTimer(maxDuration) {
            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }
        };
        countDownTimer.start();
    }

    //permission alert
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1014: {
                // An empty result array, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // A SecurityException from the camera is only printed, and no recording
                        // starts.
                        try {
                            captureVideo();
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        // On denial, dismissing the alert opens this app's system settings page so
                        // the user can grant the permission there.
                        MediaUtils.showPermissionAlert(Capture_Boomerang_Video_Activity.this, getResources().getString(R.string.record_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        // The facing is restored before the camera starts. Any value at or below 0 means back with
        // flash shown if available; otherwise the flash control is removed with GONE.
        if (cameraFacing <= 0) {
            cameraView.setFacing(Facing.BACK);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashToggle.setVisibility(View.VISIBLE);
            }
        } else {
            flashToggle.setVisibility(View.GONE);
        }
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The camera starts after super.onResume, and onPause and onDestroy stop and destroy it in
        // turn.
        cameraView.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling stops further ticks from updating the progress bar after leaving.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onBackPressed();
    }

    /**
     * Turns the remaining time that CountDownTimer reports into elapsed milliseconds for the
     * subclass.
     */
    public abstract class ProgressCountDownTimer extends CountDownTimer {

        private final long durationMillis;

        protected ProgressCountDownTimer(long millisInFuture) {
            // The timer ticks every 100 ms, so the bar advances in roughly tenth-of-a-second
            // steps.
            super(millisInFuture, 100);
            durationMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the full duration minus what remains: 2000 ms total with 1500 ms
            // left gives 500.
            final int progress = (int) (durationMillis - millisUntilFinished);
            onProgress(progress);
        }

        @Override
        public void onFinish() {
            // No time is left, so the final reported progress is the whole duration.
            onTick(0);
        }

        /**
         * Implemented by startCountDown, which writes the value straight into the progress bar.
         */
        public abstract void onProgress(int progress);
    }
}
