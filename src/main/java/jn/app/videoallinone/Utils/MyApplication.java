/*
 * Sets up the application process at startup and offers static helpers for ads, preferences,
 * language, store links, sharing, network checks and folders. onCreate creates the output folders,
 * starts the ad SDK and Firebase, opens the "VideoPref" file into the shared static preference
 * fields, applies the saved language and begins a remote-config fetch. The click counter helpers
 * read and write those static fields, so they need onCreate to have run first. Each interstitial
 * slot is filled by its load method and read back by its getter, which also shows the ad if it has
 * finished loading.
 */
package jn.app.videoallinone.Utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jn.app.videoallinone.R;
import jn.app.videoallinone.permission.PermissionUtils;

/**
 * The type My application.
 */
public class MyApplication extends Application {

    /**
     * When true, buildAdRequest registers the listed test devices and setupRemoteConfig applies
     * its settings object; when false, ad requests go out without test devices and remote config
     * keeps its default settings.
     */
    public static boolean testMode = false;
    /**
     * Stays null until setLocale runs, so onConfigurationChanged reapplies a language only after
     * one was chosen.
     */
    Locale currentLocale;
    /**
     * The constant videoPreferences.
     */
    public static SharedPreferences videoPreferences;
    /**
     * The constant prefsEditor.
     */
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Set at the top of onCreate, before MobileAds, FirebaseApp and applySavedLanguage use it as
     * their context.
     */
    private static MyApplication instance;

    /**
     * Each of the three interstitial slots is replaced whenever its load method runs; its getter
     * returns null until that load method has run once.
     */
    private static InterstitialAd interstitialAd1;

    private static InterstitialAd interstitialAd2;

    private static InterstitialAd interstitialAd3;

    /**
     * Gets default preferences.
     *
     * @param context the context
     * @return the default preferences
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        // Reads the app's default preference file, which holds "selected_lang"; it is a different
        // file from the "VideoPref" file behind videoPreferences.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PermissionUtils.initialize(getApplicationContext());
        // Every folder is created before any feature writes into it; createDirectory skips folders
        // that already exist, so repeating this on each launch does no harm.
        createDirectory(MediaUtils.joinVideoDir);
        createDirectory(MediaUtils.cutVideoDir);
        createDirectory(MediaUtils.convertVideoDir);
        createDirectory(MediaUtils.omitVideoDir);
        createDirectory(MediaUtils.splitVideoDir);
        createDirectory(MediaUtils.speedVideoDir);
        createDirectory(MediaUtils.videoToAudioDir);
        createDirectory(MediaUtils.muteVideoDir);
        createDirectory(MediaUtils.extractFrameDir);
        createDirectory(MediaUtils.resizeVideoDir);
        createDirectory(MediaUtils.createGifDir);
        createDirectory(MediaUtils.boomerangDir);
        createDirectory(MediaUtils.boomerangCaptureDir);
        createDirectory(MediaUtils.videoThumbnailDir);
        createDirectory(MediaUtils.combineVideoDir);
        createDirectory(MediaUtils.rotateVideoDir);
        createDirectory(MediaUtils.mirrorEffectDir);
        createDirectory(MediaUtils.reverseVideoDir);
        createDirectory(MediaUtils.videoEffectDir);
        createDirectory(MediaUtils.videoEffectTempDir);
        createDirectory(MediaUtils.blackAndWhiteVideoDir);
        createDirectory(MediaUtils.videoVolumeDir);
        createDirectory(MediaUtils.addMusicDir);
        createDirectory(MediaUtils.replaceAudioDir);
        createDirectory(MediaUtils.cropVideoDir);
        createDirectory(MediaUtils.colorOverlayDir);
        createDirectory(MediaUtils.colorOverlayTempDir);
        createDirectory(MediaUtils.watermarkDir);
        createDirectory(MediaUtils.watermarkTempDir);
        // The ad SDK's app id is looked up by name through decryptKey rather than stored in this
        // class.
        MobileAds.initialize(instance, decryptKey("app_id"));
        FirebaseApp.initializeApp(instance);
        // Fills the shared static preference fields; incrementAdClickCount and shouldShowAd would
        // throw NullPointerException if called before this line.
        videoPreferences = getApplicationContext().getSharedPreferences("VideoPref", Context.MODE_PRIVATE);
        prefsEditor = videoPreferences.edit();
        // Runs after super.onCreate so the application resources exist when setLocale updates
        // their configuration.
        applySavedLanguage();
        setupRemoteConfig();
        String device = Build.CPU_ABI;
    }

    private void setupRemoteConfig() {
        // Turns developer mode off explicitly; this object is passed to remote config only when
        // testMode is true.
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        // Any exception while setting defaults or starting the fetch is swallowed, so a
        // remote-config failure never stops the application from starting.
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, Object> remoteConfigDefaults = new HashMap<>();
            // Defaults apply until a fetch is activated: updateKey reads as false and
            // versionCodeKey as 5 for any caller in UpdateChecker.
            remoteConfigDefaults.put(UpdateChecker.updateKey, false);
            remoteConfigDefaults.put(UpdateChecker.versionCodeKey, 5);
            remoteConfig.setDefaults(remoteConfigDefaults);
            if (testMode) {
                remoteConfig.setConfigSettings(configSettings);
            }
            // The argument is the cache expiration in seconds, so a value fetched within the last
            // 60 seconds may be served from cache instead of the network.
            remoteConfig.fetch(60L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {

                        // The fetched values take effect only when the fetch succeeds; if it
                        // fails, the defaults or values activated earlier stay in use.
                        remoteConfig.activateFetched();

                    }
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Applying saved language
     */
    public void applySavedLanguage() {
        // Maps the stored index to a language: 0 to English, 1 German, 2 Spanish, 3 French. A
        // missing key reads as 0, so a first launch gets English; any other value changes nothing
        // and leaves currentLocale as it was.
        SharedPreferences preferences = MyApplication.getDefaultPreferences(instance);
        if (preferences.getInt("selected_lang", 0) == 0) {
            setLocale("en");
        } else if (preferences.getInt("selected_lang", 0) == 1) {
            setLocale("de");
        } else if (preferences.getInt("selected_lang", 0) == 2) {
            setLocale("es");
        } else if (preferences.getInt("selected_lang", 0) == 3) {
            setLocale("fr");
        }
    }

    /**
     * Changes the process default locale and the application's resource configuration, and records
     * the locale so later configuration changes can be overridden.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        currentLocale = locale;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
    }

    /**
     * The system sends its own locale when the configuration changes, for example on rotation;
     * this forces the chosen language back so strings don't revert to the device language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentLocale != null) {
            newConfig.locale = currentLocale;
            Locale.setDefault(currentLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Increment ad click count.
     */
    public static void incrementAdClickCount() {
        // The counter lives in "VideoPref" under "click_event_ad" and starts from 0 when the key
        // is missing.
        int clickCount = videoPreferences.getInt("click_event_ad", 0);
        clickCount = clickCount + 1;
        prefsEditor.putInt("click_event_ad", clickCount);
        // commit writes synchronously, so the new count is on disk before shouldShowAd reads it.
        prefsEditor.commit();
    }

    /**
     * Should show ad boolean.
     *
     * @return the boolean
     */
    public static boolean shouldShowAd() {
        // True on every fourth counted click: a count of 0 gives false, 3 false, 4 true, 5 false,
        // 8 true.
        int clickCount = videoPreferences.getInt("click_event_ad", 0);

        return clickCount != 0 && clickCount % 4 == 0;

    }

    /**
     * Looks up a secured key by name.
     *
     * @param adIdentifier name of the secured key
     * @return the stored value
     */
    public static String decryptKey(String adIdentifier) {
        // Looks the value up in SecureEnvironment by name; this class asks for "app_id",
        // "banner_id" and "full_screen_id".
        return SecureEnvironment.getString(adIdentifier);
    }

    /**
     * creating banner ad view and return it
     *
     * @param context the context
     * @return the banner ad view
     */
    public static AdView createBannerAd(Context context) {
        // Builds a smart-sized banner and starts its load before returning, so the caller only has
        // to add the view to a layout; the listener overrides do nothing beyond the default
        // behaviour.
        String bannerAdStringId = decryptKey("banner_id");
        AdView adView = new AdView(context);
        adView.setAdUnitId(bannerAdStringId);
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = buildAdRequest().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
        return adView;
    }


    /**
     * Builds the ad request, adding test devices in test mode.
     *
     * @return the ad request builder
     */
    public static AdRequest.Builder buildAdRequest() {

        // Returns the builder rather than a built request, so callers can add more options before
        // calling build.
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Requests from the registered test devices are marked as test traffic.
        if (testMode) {
            adRequest.addTestDevice("30313ECE26289E562E625C3AB40A182B");

            adRequest.addTestDevice("667A28C56CD6A6372FDD453FE47791A1");
            adRequest.addTestDevice("212F2FDD521D4AE63DA4F8122909726C");
            adRequest.addTestDevice("E688FD1BB6C717EF71FF68C09807820D");
            adRequest.addTestDevice("F825EF7D6766AB81B31975D72C0B1EA2");

            adRequest.addTestDevice("74D5BBCFE0A3E697AD0F2DA24216C7F1");
            adRequest.addTestDevice("3280024D4E4D1742174D7D660E9EFBE2");

            adRequest.addTestDevice("667A28C56CD6A6372FDD453FE47791A1");
            adRequest.addTestDevice("212F2FDD521D4AE63DA4F8122909726C");
            adRequest.addTestDevice("E688FD1BB6C717EF71FF68C09807820D");
            adRequest.addTestDevice("F825EF7D6766AB81B31975D72C0B1EA2");

            adRequest.addTestDevice("2C8821349791D00A495B7A193E2BC1BC");
            adRequest.addTestDevice("71997C232F118BDA");
            adRequest.addTestDevice("32C5A1509E0161FCAC9309B08B864E68");
            adRequest.addTestDevice("2E8E428F91EEE3DA86EAF4698BA497E1");
            adRequest.addTestDevice("3280024D4E4D1742174D7D660E9EFBE2");
            adRequest.addTestDevice("74D5BBCFE0A3E697AD0F2DA24216C7F1");
            adRequest.addTestDevice("9CDD09D66995927343D0E50D85CBBA69");


            adRequest.addTestDevice("407443397C2A8F50249378533D38D7E3");
            adRequest.addTestDevice("982F3955536141C8E390BCF9F99CBC53");

            adRequest.addTestDevice("635D7F360B1122F709E23CC77DB05611");
            adRequest.addTestDevice("48711D592EFB1125AE817E2B44F151A6");


            adRequest.addTestDevice("3BFFBE070EFC71BFCA355C0E247A8895");
            adRequest.addTestDevice("58AADA9A97B512A51F1AB3DDC0C8D5B3");
        }
        return adRequest;

    }

    /**
     * Load interstitial ad 2.
     *
     * @param context the context
     */
// loading interstitial ad2
    public static void loadInterstitialAd2(Context context) {
        // All three interstitial slots use the same "full_screen_id" unit; calling this again
        // drops the previous instance in the slot and starts a fresh load.
        String adNetworkIds = decryptKey("full_screen_id");
        interstitialAd2 = new InterstitialAd(context);
        interstitialAd2.setAdUnitId(adNetworkIds);
        AdRequest adRequest = buildAdRequest().build();
        interstitialAd2.loadAd(adRequest);
        interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Getting interstitial2 reference.
     *
     * @return interstitial 2
     */
    public static InterstitialAd getInterstitialAd2() {

        // Calling this also shows the ad at once if it has loaded; the instance is returned
        // whether or not it was shown, and null is returned only when loadInterstitialAd2 was
        // never called.
        if (interstitialAd2 != null) {
            if (interstitialAd2.isLoaded()) {
                interstitialAd2.show();
            }
            return interstitialAd2;
        } else {
            return null;
        }
    }


    /**
     * Open developer page.
     *
     * @param context the context
     */
    public static void openDeveloperPage(Context context) {
        // Tries the developer page first; if no app can open the link, it falls back to the
        // general store page. If that also fails, nothing happens and no error reaches the caller.
        final String developerPageUrl = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID&hl=en";
        final String store = "https://play.google.com/store?hl=en";
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerPageUrl));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Rate app.
     *
     * @param context the context
     */
    public static void rateApp(Context context) {
        // Builds the store listing link from the running package name, so the link follows the
        // application id without any change here; the fallback works as in openDeveloperPage.
        final String url = "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName();
        final String store = "https://play.google.com/store?hl=en";
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Share app.
     *
     * @param context the context
     */
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the localized share_text string followed by a new line and the store
        // link for this package.
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text) + "\n https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
        shareIntent.setType("text/plain");
        // No chooser is wrapped around the intent, and there is no try around startActivity, so
        // ActivityNotFoundException reaches the caller when no app accepts plain text.
        context.startActivity(shareIntent);
    }


    /**
     * Load interstitial ad 1.
     *
     * @param context the context
     */
// loading interstitial ad1
    public static void loadInterstitialAd1(Context context) {
        // Works like loadInterstitialAd2 but fills the first slot.
        String adNetworkIds = decryptKey("full_screen_id");
        interstitialAd1 = new InterstitialAd(context);
        interstitialAd1.setAdUnitId(adNetworkIds);
        AdRequest adRequest = buildAdRequest().build();
        interstitialAd1.loadAd(adRequest);
        interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Getting interstitial1 reference.
     *
     * @return interstitial 1
     */
    public static InterstitialAd getInterstitialAd1() {

        // Shows the ad if it has loaded and returns the instance; returns null only before
        // loadInterstitialAd1 has been called.
        if (MyApplication.interstitialAd1 != null) {
            if (MyApplication.interstitialAd1.isLoaded()) {
                MyApplication.interstitialAd1.show();
            }
            return MyApplication.interstitialAd1;
        } else {
            return null;
        }
    }

    /**
     * Load interstitial ad 3.
     *
     * @param context the context
     */
// loading interstitial ad3
    public static void loadInterstitialAd3(Context context) {
        // Works like loadInterstitialAd2 but fills the third slot.
        String adNetworkIds = decryptKey("full_screen_id");
        interstitialAd3 = new InterstitialAd(context);
        interstitialAd3.setAdUnitId(adNetworkIds);
        AdRequest adRequest = buildAdRequest().build();
        interstitialAd3.loadAd(adRequest);
        interstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Getting interstitial3 reference.
     *
     * @return interstitial 3
     */
    public static InterstitialAd getInterstitialAd3() {

        // Shows the ad if it has loaded and returns the instance; returns null only before
        // loadInterstitialAd3 has been called.
        if (interstitialAd3 != null) {
            if (interstitialAd3.isLoaded()) {
                interstitialAd3.show();
            }
            return interstitialAd3;
        } else {
            return null;
        }
    }

    /**
     * Is network available boolean.
     *
     * @param context the context
     * @return the boolean
     */
/*check network state*/
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the mobile network is checked first and Wi-Fi second; any other network type
            // leaves the result false. A null NetworkInfo is treated as disconnected.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                isNetworkAvailable = true;
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isNetworkAvailable = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception e) {
            // Any failure, such as a missing connectivity service, is printed and reported as no
            // network rather than thrown.
            e.printStackTrace();
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }

    /**
     * Creating directory path in external memory
     *
     * @param dirPath directory which going to be created
     */
    public static void createDirectory(String dirPath) {
        // mkdirs also creates any missing parent folders; a path that already exists is left
        // untouched.
        File directory = new File(dirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

}
