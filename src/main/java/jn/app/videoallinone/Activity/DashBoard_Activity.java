/*
 * Serves as the app's home screen: it applies the saved language before inflating the layout,
 * optionally checks for an update, binds every feature tile and gives each a click handler. Most
 * tiles record their feature key in selectedOption and call openFeature. openFeature either starts
 * the feature screen at once or asks for storage access, and then onRequestPermissionsResult
 * resumes from the saved key. The boomerang tile follows the same pattern with camera and
 * microphone under its own request code. A banner ad created during view binding is paused,
 * resumed and destroyed with the activity, and each feature launch bumps a shared ad click counter
 * in MyApplication.
 */
package jn.app.videoallinone.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Locale;

import jn.app.videoallinone.R;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.Utils.UpdateChecker;
import jn.app.videoallinone.View.MyTextView;

/**
 * Implements UpdateChecker.UpdateListener so the checker started in onCreate can call back into
 * onUpdateAvailable on this activity.
 */
public class DashBoard_Activity extends AppCompatActivity implements UpdateChecker.UpdateListener {

    /**
     * Stays null when the banner was never created, so every lifecycle hook checks it before use.
     */
    AdView adView;
    RelativeLayout adLayout;
    /**
     * Feature tiles from the dashboard layout; each is assigned in bindViews and must be non-null
     * before setClickListeners runs, or attaching its handler throws.
     */
    LinearLayout convertLayout, cutLayout, joinLayout, omitLayout, splitLayout, rateUsLayout, changeLogLayout,
            feedbackLayout, videoToAudioLayout, muteLayout, extractFrameLayout, resizeLayout, speedLayout,
            createGifLayout, boomerangLayout, videoThumbnailLayout, combineVideoLayout, rotateVideoLayout,
            mirrorEffectLayout, saveFileLayout, reverseVideoLayout, videoEffectLayout, blackAndWhiteLayout, volumeLayout, videoWatermarkLayout, replaceAudioLayout,
            addMusicLayout, cropVideoLayout, colorOverlayLayout;
    ImageView settingButton;
    /**
     * Locale chosen by applyLanguage, or null when the saved index is outside 0 to 3;
     * onConfigurationChanged reapplies it only when it is set.
     */
    Locale locale;

    /**
     * Both request codes are compile-time constants so they can serve as case labels in
     * onRequestPermissionsResult; they must stay different, since results are routed by code
     * alone.
     */
    public final int recordRequestCode = 1014;
    public final int storageRequestCode = 101;
    /**
     * Feature key of the last tapped tile, kept so that a storage permission grant can resume the
     * same feature after the system dialog closes.
     */
    String selectedOption = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language must be applied before setContentView, because the layout takes its strings
        // from the resources' configuration at inflation time.
        applyLanguage();
        setContentView(R.layout.activity_dash_board);
        // The update check runs only with a network connection; when the checker finds an update
        // it calls onUpdateAvailable through the listener set here.
        if (MyApplication.isNetworkAvailable(DashBoard_Activity.this)) {
            UpdateChecker.builder(this).setListener(this).buildAndCheck();
        }
        // bindViews must come before setClickListeners, since the handlers are attached to the
        // fields it fills.
        bindViews();
        setClickListeners();
    }

    private void applyLanguage() {
        // The saved index picks the language: 0 or a missing key gives English, 1 German, 2
        // Spanish, 3 French. Any other value changes nothing, leaving locale null and the device
        // language in place.
        SharedPreferences mSharedPreferences = MyApplication.getDefaultPreferences(DashBoard_Activity.this);
        if (mSharedPreferences.getInt("selected_lang", 0) == 0) {
            setLocale("en");
        } else if (mSharedPreferences.getInt("selected_lang", 0) == 1) {
            setLocale("de");
        } else if (mSharedPreferences.getInt("selected_lang", 0) == 2) {
            setLocale("es");
        } else if (mSharedPreferences.getInt("selected_lang", 0) == 3) {
            setLocale("fr");
        }
    }

    private void setLocale(String localeName) {
        // The locale is kept in a field, made the JVM default and pushed into this activity's
        // resources, so later string lookups and locale-aware formatting both follow it.
        locale = new Locale(localeName);
        Locale.setDefault(locale);
        Configuration mConfig = new Configuration();
        mConfig.locale = locale;
        getResources().updateConfiguration(mConfig, getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change arrives carrying the system locale; copying the stored one into
        // it before updating the base context keeps the chosen language instead of reverting. With
        // locale null the incoming value is left alone.
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            this.getBaseContext().getResources().updateConfiguration(newConfig, this.getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onResume() {
        // Load an ad for the next screen when coming back from another screen, if one is due
        if (MyApplication.isNetworkAvailable(this) && MyApplication.shouldShowAd()) {
            MyApplication.loadInterstitialAd2(this);
        }
        // The banner is resumed along with the activity here and paused in onPause; both calls are
        // skipped when no banner was created.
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
            // Destroying the banner releases it together with the activity.
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setupAdView() {
        // The banner is built only when a network is available; otherwise adLayout stays empty and
        // adView null. An exception here is caught and ignored, so the dashboard still opens
        // without a banner.
        try {
            adLayout = (RelativeLayout) findViewById(R.id.addlayout);
            if (MyApplication.isNetworkAvailable(this)) {
                adView = MyApplication.createBannerAd(this);
                adLayout.addView(adView);
            }
        } catch (Exception e) {
        }
    }

    public void bindViews() {
        // Each lookup needs the layout set in onCreate; an id missing from the layout gives null,
        // which only fails later when setClickListeners attaches a handler.
        joinLayout = (LinearLayout) findViewById(R.id.join);
        cutLayout = (LinearLayout) findViewById(R.id.cut);
        convertLayout = (LinearLayout) findViewById(R.id.convert);
        omitLayout = (LinearLayout) findViewById(R.id.omit);
        splitLayout = (LinearLayout) findViewById(R.id.split);
        speedLayout = (LinearLayout) findViewById(R.id.speed);// Change speed
        videoToAudioLayout = (LinearLayout) findViewById(R.id.video_to_audio);// video to audio
        muteLayout = (LinearLayout) findViewById(R.id.mute);// mute layout
        extractFrameLayout = (LinearLayout) findViewById(R.id.extract_frame);// video frame
        resizeLayout = (LinearLayout) findViewById(R.id.resize);// video resize
        createGifLayout = (LinearLayout) findViewById(R.id.create_gif);// video to gif
        boomerangLayout = (LinearLayout) findViewById(R.id.boomerang);//boomerang
        videoThumbnailLayout = (LinearLayout) findViewById(R.id.video_thumbnail);// video_thumbnail
        combineVideoLayout = (LinearLayout) findViewById(R.id.combine_video);// combine_video
        rotateVideoLayout = (LinearLayout) findViewById(R.id.rotate_video);// rotate_video
        mirrorEffectLayout = (LinearLayout) findViewById(R.id.mirror_effect);// mirror_effect
        saveFileLayout = (LinearLayout) findViewById(R.id.save_file);// save_file
        reverseVideoLayout = (LinearLayout) findViewById(R.id.reverse_video);
        videoEffectLayout = (LinearLayout) findViewById(R.id.video_effect);
        blackAndWhiteLayout = (LinearLayout) findViewById(R.id.black_and_white);
        volumeLayout = (LinearLayout) findViewById(R.id.volume);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateus);
        changeLogLayout = (LinearLayout) findViewById(R.id.change_log);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback);
        settingButton = (ImageView) findViewById(R.id.setting);
        replaceAudioLayout = (LinearLayout) findViewById(R.id.replace_audio);//Replace Audio
        addMusicLayout = (LinearLayout) findViewById(R.id.add_music);//Add Music
        cropVideoLayout = (LinearLayout) findViewById(R.id.crop_video);
        colorOverlayLayout = (LinearLayout) findViewById(R.id.color_overaly);
        videoWatermarkLayout = (LinearLayout) findViewById(R.id.video_watermark);
        // The banner is set up last, after all tiles are bound, and is the only view added at
        // runtime.
        setupAdView();
    }

    public void setClickListeners() {
        // Most tiles store their key in selectedOption before calling openFeature, because a
        // permission request interrupts the flow and the result handler reads the key back from
        // that field rather than from the argument.
        videoWatermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = ExtraKeys.VIDEO_WATERMARK;
                openFeature(ExtraKeys.VIDEO_WATERMARK);
            }
        });
        // Settings, saved files and change log open directly with no permission check, but they
        // still count toward the ad click counter.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.incrementAdClickCount();
                Intent SettingIntent = new Intent(DashBoard_Activity.this, SettingActivity.class);
                startActivity(SettingIntent);
            }
        });
        addMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.ADD_MUSIC;
                openFeature(ExtraKeys.ADD_MUSIC);
            }
        });
        cropVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.CROP_VIDEO;
                openFeature(ExtraKeys.CROP_VIDEO);
            }
        });
        colorOverlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.COLOR_OVERLAY;
                openFeature(ExtraKeys.COLOR_OVERLAY);
            }
        });

        replaceAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.REPLACE_AUDIO;
                openFeature(ExtraKeys.REPLACE_AUDIO);
            }
        });
        joinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.JOIN;
                openFeature(ExtraKeys.JOIN);
            }
        });
        cutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.CUT;
                openFeature(ExtraKeys.CUT);
            }
        });
        convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.CONVERT;
                openFeature(ExtraKeys.CONVERT);
            }
        });
        omitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.OMIT;
                openFeature(ExtraKeys.OMIT);
            }
        });
        splitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.SPLIT;
                openFeature(ExtraKeys.SPLIT);
            }
        });
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.SPEED;
                openFeature(ExtraKeys.SPEED);
            }
        });
        videoToAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.VIDEO_TO_AUDIO;
                openFeature(ExtraKeys.VIDEO_TO_AUDIO);
            }
        });
        muteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.MUTE;
                openFeature(ExtraKeys.MUTE);
            }
        });
        extractFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.EXTRACT_FRAME;
                openFeature(ExtraKeys.EXTRACT_FRAME);
            }
        });
        resizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.RESIZE;
                openFeature(ExtraKeys.RESIZE);
            }
        });
        createGifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.CREATE_GIF;
                openFeature(ExtraKeys.CREATE_GIF);
            }
        });
        // The boomerang tile records its key but goes through the camera and microphone check
        // instead of openFeature, so storage access is not asked for here.
        boomerangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.BOOMERANG;
                requestBoomerangPermissions();
            }
        });
        videoThumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.VIDEO_THUMBNAIL;
                openFeature(ExtraKeys.VIDEO_THUMBNAIL);
            }
        });
        combineVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.COMBINE_VIDEO;
                openFeature(ExtraKeys.COMBINE_VIDEO);
            }
        });
        rotateVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.ROTATE_VIDEO;
                openFeature(ExtraKeys.ROTATE_VIDEO);
            }
        });
        mirrorEffectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.MIRROR_EFFECT;
                openFeature(ExtraKeys.MIRROR_EFFECT);
            }
        });
        saveFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.incrementAdClickCount();
                Intent intent = new Intent(DashBoard_Activity.this, SaveFileGridActivity.class);
                startActivity(intent);
            }
        });
        reverseVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.REVERSE_VIDEO;
                openFeature(ExtraKeys.REVERSE_VIDEO);
            }
        });
        videoEffectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.VIDEO_EFFECT;
                openFeature(ExtraKeys.VIDEO_EFFECT);
            }
        });
        blackAndWhiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.BLACK_AND_WHITE;
                openFeature(ExtraKeys.BLACK_AND_WHITE);
            }
        });
        volumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = ExtraKeys.VOLUME;
                openFeature(ExtraKeys.VOLUME);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens a chooser of email clients, with the app name and a feedback
                // label joined by a space as subject; it counts no ad click.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@videoapp.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
            }
        });
        changeLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.incrementAdClickCount();
                Intent intent = new Intent(DashBoard_Activity.this, ChangeLogActivity.class);
                startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate us hands off to MyApplication.rateApp, the same call the update dialog's OK
                // text makes.
                MyApplication.rateApp(DashBoard_Activity.this);
            }
        });

    }

    public void openFeature(String option) {
        // From API 23 storage access is a runtime permission, so it is checked on each tap; below
        // that it is granted at install and the feature starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storageCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageCheck != PackageManager.PERMISSION_GRANTED) {
                // When access is missing only the request is sent and this method returns; the
                // feature starts later from onRequestPermissionsResult using selectedOption, not
                // option, so callers must set that field first.
                ActivityCompat.requestPermissions(DashBoard_Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storageRequestCode);
            } else {
                startFeatureActivity(option);
            }
        } else {
            startFeatureActivity(option);
        }
    }

    // Opens the screen for the chosen feature and passes the feature key along
    public void startFeatureActivity(String option) {
        // The ad click counter rises on every call, even when no branch below matches.
        MyApplication.incrementAdClickCount();
        // Each test uses String.matches, which treats the key as a regular expression that must
        // cover the whole option; the first matching branch wins and an option matching none opens
        // nothing. Most keys go to Select_Video_Activity, and every intent carries the key under
        // EXTRA_OPTION so the next screen knows which feature to run.
        if (option.matches(ExtraKeys.JOIN)) {
            // Join is the only feature that opens Add_Vedio_Activity.
            Intent intent = new Intent(DashBoard_Activity.this, Add_Vedio_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.JOIN);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.CUT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CUT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.CONVERT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CONVERT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.OMIT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.OMIT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.SPLIT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.SPLIT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.SPEED)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.SPEED);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.VIDEO_TO_AUDIO)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VIDEO_TO_AUDIO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.MUTE)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.MUTE);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.EXTRACT_FRAME)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.EXTRACT_FRAME);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.RESIZE)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.RESIZE);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.CREATE_GIF)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CREATE_GIF);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.VIDEO_THUMBNAIL)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VIDEO_THUMBNAIL);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.COMBINE_VIDEO)) {
            // Combine video opens the frame selection screen rather than the shared video picker.
            Intent intent = new Intent(DashBoard_Activity.this, Combine_Frame_Selection_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.COMBINE_VIDEO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.ROTATE_VIDEO)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.ROTATE_VIDEO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.MIRROR_EFFECT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.MIRROR_EFFECT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.REVERSE_VIDEO)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.REVERSE_VIDEO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.VIDEO_EFFECT)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VIDEO_EFFECT);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.BLACK_AND_WHITE)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.BLACK_AND_WHITE);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.VOLUME)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VOLUME);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.CROP_VIDEO)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CROP_VIDEO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.ADD_MUSIC)) {
            // Add music and replace audio share one screen and are told apart only by the key in
            // the extra.
            Intent intent = new Intent(DashBoard_Activity.this, ReplaceAudioActivity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.ADD_MUSIC);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.REPLACE_AUDIO)) {
            Intent intent = new Intent(DashBoard_Activity.this, ReplaceAudioActivity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.REPLACE_AUDIO);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.COLOR_OVERLAY)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.COLOR_OVERLAY);
            startActivity(intent);
        } else if (option.matches(ExtraKeys.VIDEO_WATERMARK)) {
            Intent intent = new Intent(DashBoard_Activity.this, Select_Video_Activity.class);
            intent.putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VIDEO_WATERMARK);
            startActivity(intent);
        }
    }

    public void requestBoomerangPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Camera and microphone are both needed; if either is missing both are requested
            // together, so a full result lists the microphone first and the camera last.
            int audioRecordCheck = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int cameraCheck = checkSelfPermission(Manifest.permission.CAMERA);
            if ((audioRecordCheck != PackageManager.PERMISSION_GRANTED) || (cameraCheck != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(DashBoard_Activity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, recordRequestCode);
            } else {
                startBoomerangCapture();
            }
        } else {
            startBoomerangCapture();

        }
    }

    /**
     * Every boomerang start, direct or after a grant, counts as an ad click.
     */
    private void startBoomerangCapture() {
        MyApplication.incrementAdClickCount();
        Intent boomerang_intent = new Intent(DashBoard_Activity.this, Capture_Boomerang_Video_Activity.class);
        startActivity(boomerang_intent);
    }

    /**
     * Both request codes come back here. An empty grantResults array means the request was
     * interrupted, and then nothing opens and no alert is shown. The capture opens only when both
     * its permissions, microphone and camera, are granted; storage has a single result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The switch routes only by request code, so each request site must use its own constant;
        // an unknown code falls through and does nothing.
        switch (requestCode) {
            case recordRequestCode:
                if (0 < grantResults.length) {
                    // Results follow the request order, so index 0 is the microphone and the last
                    // index the camera; with the two-entry request both are checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            startBoomerangCapture();
                        } catch (SecurityException se) {
                            // A SecurityException while starting is printed to standard output and
                            // the dashboard stays where it is.
                            System.out.println("SecurityException:" + "\n" + se.toString());
                        }
                    } else {
                        // On denial an alert explains why the permissions are needed; dismissing
                        // it opens this app's system settings page, where they can be granted by
                        // hand.
                        MediaUtils.showPermissionAlert(this, getResources().getString(R.string.record_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }
                        });
                    }
                }
                break;
            case storageRequestCode:
                if (0 < grantResults.length) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Storage access resumes the feature whose key was saved in
                            // selectedOption when its tile was tapped, using the same routing as a
                            // direct start.
                            startFeatureActivity(selectedOption);
                        } catch (SecurityException se) {
                            System.out.println("SecurityException:" + "\n" + se.toString());
                        }
                    } else {
                        // Storage denial follows the same alert-then-settings path, with the
                        // storage message instead of the recording one.
                        MediaUtils.showPermissionAlert(this, getResources().getString(R.string.storage_permission_alert), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(i);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onUpdateAvailable(String updateMessage) {
        // The dialog reuses the permission alert layout, styled with R.style.Dialog and stretched
        // to the full screen width with height fitted to its content.
        final Dialog updateDialog = new Dialog(DashBoard_Activity.this, R.style.Dialog);
        updateDialog.setContentView(R.layout.permission_alert);
        // Taps outside the dialog do not close it; the cross, the cancel text and the OK text each
        // dismiss it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView messageText = (MyTextView) updateDialog.findViewById(R.id.message_text);
        messageText.setText(getResources().getString(R.string.update_message));
        MyTextView okText = (MyTextView) updateDialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) updateDialog.findViewById(R.id.cancel_text);
        ImageView crossImage = (ImageView) updateDialog.findViewById(R.id.cancel_image);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        // Cancel is shown explicitly, giving a second way besides the cross to close the dialog
        // without acting.
        cancelText.setVisibility(View.VISIBLE);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog before handing off to rateApp, so it is not left open when
                // the user comes back.
                updateDialog.dismiss();
                MyApplication.rateApp(DashBoard_Activity.this);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }
}
