/*
 * Drives the dashboard under Robolectric with the saved language set to English and the storage,
 * camera and microphone permissions granted before each test. Each test starts the dashboard
 * through launch(), taps views and reads the intents the shadow activity queues. The tests cover
 * where every tile leads, the permission prompts, the update dialog and the store link. They also
 * follow the path through settings and the language list, checking that a saved language choice
 * outlives a restart and a configuration change. The tap helper pulls one intent from the queue
 * per click, so taps must be checked in the order they happen.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import jn.app.videoallinone.Activity.Add_Vedio_Activity;
import jn.app.videoallinone.Activity.Capture_Boomerang_Video_Activity;
import jn.app.videoallinone.Activity.ChangeLanguagesActivity;
import jn.app.videoallinone.Activity.ChangeLogActivity;
import jn.app.videoallinone.Activity.Combine_Frame_Selection_Activity;
import jn.app.videoallinone.Activity.DashBoard_Activity;
import jn.app.videoallinone.Activity.ReplaceAudioActivity;
import jn.app.videoallinone.Activity.SaveFileGridActivity;
import jn.app.videoallinone.Activity.Select_Video_Activity;
import jn.app.videoallinone.Activity.SettingActivity;
import jn.app.videoallinone.Utils.ExtraKeys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Both the rate button and the update dialog's OK must open exactly this data string.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=jn.app.videoallinone";
    /**
     * One Robolectric application is shared by every helper, so the preference and permission
     * changes made here are seen by each activity the tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so a test that denies a permission or changes the language does not
     * carry that into the next one.
     */
    @Before
    public void englishAndPermissions() {
        // Index 0 is the English entry: the settings screen shows "English" and the dashboard
        // labels read in English with this value. commit() writes at once, so the value is stored
        // before the activity reads it in onCreate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_lang", 0).commit();
        // Granting these up front lets tile taps go straight to their screens instead of stopping
        // at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Builds the dashboard from the manifest's launcher entry rather than by class, so it proves
     * the app's single entry point is this activity.
     */
    private DashBoard_Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity is allowed; a second entry would fail here before any tile
        // is tapped.
        assertEquals(1, launchers.size());
        assertEquals(DashBoard_Activity.class.getName(), launchers.get(0).activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so click listeners
        // are in place when the helpers tap.
        return Robolectric.buildActivity(DashBoard_Activity.class, main).setup().get();
    }

    /**
     * Clicks the view, then checks and returns the intent it started, so callers can read its
     * extras or build the target screen from it.
     */
    private static Intent tap(Activity activity, int id, Class<?> expected) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so each later call sees only
        // what later taps started; it returns null if nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A tile is a ViewGroup whose second child is the TextView with its label, so this reads the
     * label in the current language.
     */
    private static String tileLabel(Activity activity, int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /**
     * One long test, so every tile is checked on the same dashboard instance, including the rate
     * and feedback buttons at the end.
     */
    @Test
    public void launcherOpensWithEveryTileAndEachTileStartsItsScreenWithItsOption() {
        DashBoard_Activity dash = launch();
        // Tiles that go through the video picker, then the others, with the option each one sends.
        int[] picked = {R.id.cut, R.id.convert, R.id.omit, R.id.split, R.id.speed, R.id.video_to_audio, R.id.mute,
                R.id.extract_frame, R.id.resize, R.id.create_gif, R.id.video_thumbnail, R.id.rotate_video, R.id.mirror_effect,
                R.id.reverse_video, R.id.video_effect, R.id.black_and_white, R.id.volume, R.id.crop_video, R.id.color_overaly,
                R.id.video_watermark};
        // Paired by index with picked: picked[i] must send options[i], so the two arrays must keep
        // the same length and order.
        String[] options = {ExtraKeys.CUT, ExtraKeys.CONVERT, ExtraKeys.OMIT, ExtraKeys.SPLIT, ExtraKeys.SPEED,
                ExtraKeys.VIDEO_TO_AUDIO, ExtraKeys.MUTE, ExtraKeys.EXTRACT_FRAME, ExtraKeys.RESIZE, ExtraKeys.CREATE_GIF,
                ExtraKeys.VIDEO_THUMBNAIL, ExtraKeys.ROTATE_VIDEO, ExtraKeys.MIRROR_EFFECT, ExtraKeys.REVERSE_VIDEO,
                ExtraKeys.VIDEO_EFFECT, ExtraKeys.BLACK_AND_WHITE, ExtraKeys.VOLUME, ExtraKeys.CROP_VIDEO,
                ExtraKeys.COLOR_OVERLAY, ExtraKeys.VIDEO_WATERMARK};
        // Each tap goes to the video picker; only the option extra tells the tiles apart.
        for (int i = 0; i < picked.length; i++) {
            assertEquals(options[i], tap(dash, picked[i], Select_Video_Activity.class).getStringExtra(ExtraKeys.EXTRA_OPTION));
        }
        // Each row holds the view id, the expected option (null when the tile sends none) and the
        // target screen; cut appears again so its picker screen is also built from the real
        // intent.
        Object[][] others = {{R.id.join, ExtraKeys.JOIN, Add_Vedio_Activity.class},
                {R.id.combine_video, ExtraKeys.COMBINE_VIDEO, Combine_Frame_Selection_Activity.class},
                {R.id.add_music, ExtraKeys.ADD_MUSIC, ReplaceAudioActivity.class},
                {R.id.replace_audio, ExtraKeys.REPLACE_AUDIO, ReplaceAudioActivity.class},
                {R.id.cut, ExtraKeys.CUT, Select_Video_Activity.class}, {R.id.boomerang, null, Capture_Boomerang_Video_Activity.class},
                {R.id.setting, null, SettingActivity.class}, {R.id.save_file, null, SaveFileGridActivity.class},
                {R.id.change_log, null, ChangeLogActivity.class}};
        // tile[2] is an Object, so the cast is unchecked; each row of others holds an activity
        // class there.
        for (Object[] tile : others) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) tile[2];
            Intent started = tap(dash, (Integer) tile[0], screen);
            // The class name is the assertion message, so a failure names the tile's screen; a
            // null expected value checks that no option extra was sent.
            assertEquals(screen.getName(), tile[1], started.getStringExtra(ExtraKeys.EXTRA_OPTION));
            // The screen opens with the intent the tile sent.
            assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
        }

        // Rate opens a view intent whose data is the store page.
        dash.findViewById(R.id.rateus).performClick();
        assertEquals(STORE_PAGE, shadowOf(dash).getNextStartedActivity().getDataString());
        dash.findViewById(R.id.feedback).performClick();
        // Feedback wraps the mail intent inside another intent under EXTRA_INTENT, so the mail
        // intent is unwrapped before its action, scheme and subject are checked.
        Intent mail = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Video All In One Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Only storage read is denied here; the others stay granted from the setup.
     */
    @Test
    public void aTileWithoutStoragePermissionAsksFirstAndOpensAfterTheGrant() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DashBoard_Activity dash = launch();
        dash.findViewById(R.id.split).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(dash).getLastRequestedPermission();
        // The split tile asks with request code 101, and the test later answers with that same
        // code.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Only the system's permission screen opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dash).getNextStartedActivity().getAction());
        // The queue is empty after the permission screen, so the tile did not also open the picker
        // before the grant.
        assertNull(shadowOf(dash).getNextStartedActivity());

        // Answering the request by hand stands for the user's choice; with READ granted, the
        // pending split tile now opens with its option.
        dash.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ExtraKeys.SPLIT, shadowOf(dash).getNextStartedActivity().getStringExtra(ExtraKeys.EXTRA_OPTION));

        // The boomerang capture needs both the microphone and the camera.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // With both permissions now denied, the tap asks for them and the request is kept so the
        // test can answer it.
        dash.findViewById(R.id.boomerang).performClick();
        asked = shadowOf(dash).getLastRequestedPermission();
        // Empties the queue of whatever the request started, so the check after the answer sees
        // only what the answer itself causes.
        while (shadowOf(dash).getNextStartedActivity() != null) {
        }
        // The first permission is granted and the second denied; one refusal is enough to stop the
        // capture.
        dash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // No capture screen opens; an alert dialog with the record permission message is shown in
        // its place.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertEquals(app.getString(R.string.record_permission_alert),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
    }

    /**
     * Calls the update hook directly with a version string, so no network check is involved.
     */
    @Test
    public void anAnnouncedUpdateAsksAndItsOkOpensTheStorePage() {
        DashBoard_Activity dash = launch();
        dash.onUpdateAvailable("6");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(dash.getString(R.string.update_message), ((TextView) ask.findViewById(R.id.message_text)).getText().toString());
        // OK both closes the dialog and opens the store page, as the next two asserts check.
        ask.findViewById(R.id.ok_text).performClick();
        assertFalse(ask.isShowing());
        assertEquals(STORE_PAGE, shadowOf(dash).getNextStartedActivity().getDataString());
    }

    /**
     * Covers the case where nothing on the device can open the store link.
     */
    @Test
    public void rateWithNoAppForTheStoreLinkLeavesTheDashboardOpen() {
        DashBoard_Activity dash = launch();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves; the dashboard must handle that without finishing.
        shadowOf(app).checkActivities(true);
        dash.findViewById(R.id.rateus).performClick();
        assertFalse(dash.isFinishing());
    }

    /**
     * The settings and change-log screens are built from the intents the dashboard tiles actually
     * send.
     */
    @Test
    public void settingsAndChangeLogOpen() {
        DashBoard_Activity dash = launch();
        // Builds the settings screen from the intent the setting tile started, then checks its
        // English texts.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap(dash, R.id.setting, SettingActivity.class)).setup().get();
        assertEquals("Settings", text(settings, R.id.toolbar_title));
        assertEquals("English", text(settings, R.id.language_txt));
        tap(settings, R.id.setting_layout, ChangeLanguagesActivity.class);
        // Share sends an ACTION_SEND intent directly; the test reads its action only.
        settings.findViewById(R.id.share_app).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
        // Back always lands on a fresh dashboard.
        tap(settings, R.id.back_arrow, DashBoard_Activity.class);
        assertTrue(settings.isFinishing());

        ChangeLogActivity log = Robolectric.buildActivity(ChangeLogActivity.class, tap(dash, R.id.change_log, ChangeLogActivity.class)).setup().get();
        assertEquals("Change log", text(log, R.id.toolbar_title));
        assertTrue(text(log, R.id.change_log_text).startsWith("What is new"));
        // On the change log, back only finishes the screen and starts nothing, unlike back on
        // settings.
        log.findViewById(R.id.back_arrow).performClick();
        assertTrue(log.isFinishing());
    }

    /**
     * Follows dashboard, settings, language list, German, restart, back, then rebuilds the
     * dashboard to prove the choice persists.
     */
    @Test
    public void changingTheLanguageToGermanRestartsTheDashboardInGerman() {
        DashBoard_Activity dash = launch();
        // English baseline for the join tile before any change, compared later with its German
        // label.
        assertEquals("Join", tileLabel(dash, R.id.join));
        Intent toLanguages = tap(Robolectric.buildActivity(SettingActivity.class, tap(dash, R.id.setting, SettingActivity.class)).setup().get(),
                R.id.setting_layout, ChangeLanguagesActivity.class);
        ChangeLanguagesActivity languages = Robolectric.buildActivity(ChangeLanguagesActivity.class, toLanguages).setup().get();
        assertEquals("Change language", text(languages, R.id.toolbar_title));
        RecyclerView list = languages.findViewById(R.id.language_list);
        // The list offers four languages, matching the four-entry array in the last test of this
        // class.
        assertEquals(4, list.getAdapter().getItemCount());
        // Runs pending main-looper work so the RecyclerView lays out and position 1 has a bound
        // view holder before it is looked up.
        shadowOf(getMainLooper()).idle();
        // Position 1 is German: the restarted screen's title reads "Sprache ändern".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_button).performClick();

        // The screen restarts itself in German.
        assertTrue(languages.isFinishing());
        // The restart is a new intent for the same language screen; building from it applies the
        // saved language.
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(ChangeLanguagesActivity.class.getName(), restart.getComponent().getClassName());
        // The language screen is rebuilt from the restart intent, so its texts now come from
        // German resources.
        languages = Robolectric.buildActivity(ChangeLanguagesActivity.class, restart).setup().get();
        assertEquals("Sprache ändern", text(languages, R.id.toolbar_title));

        // Back after the change starts a fresh dashboard, which comes up in German.
        languages.onBackPressed();
        assertTrue(languages.isFinishing());
        Intent fresh = shadowOf(languages).getNextStartedActivity();
        assertEquals(DashBoard_Activity.class.getName(), fresh.getComponent().getClassName());
        // The system stays English: only the saved choice can make the new dashboard German.
        RuntimeEnvironment.setQualifiers("en");
        // The German labels can only come from the saved choice, because the qualifiers were just
        // reset to English.
        dash = Robolectric.buildActivity(DashBoard_Activity.class, fresh).setup().get();
        // The join tile label is now German, and the locale check below confirms the configuration
        // itself changed.
        assertEquals("Zusammenfügen", tileLabel(dash, R.id.join));
        assertEquals("de", dash.getResources().getConfiguration().locale.getLanguage());

        // A configuration change handed to the screen puts the chosen language back.
        Configuration system = new Configuration(dash.getResources().getConfiguration());
        // A copy of the current configuration with English swapped in acts as an incoming system
        // change.
        system.locale = Locale.ENGLISH;
        // The resources are first forced to English so the check that follows can only pass if the
        // screen re-applies German.
        dash.getResources().updateConfiguration(system, dash.getResources().getDisplayMetrics());
        // The dashboard gets the change the way the system would deliver it and must restore the
        // saved locale.
        dash.onConfigurationChanged(system);
        assertEquals("de", dash.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Runs the language screen once per saved language and checks the single link in its note each
     * time.
     */
    @Test
    public void theLanguageNoteLinksItsHereWordInEveryLanguage() {
        // Indexed by the selected_lang value: 0 English, 1 German, 2 Spanish, 3 French, matching
        // the four list entries.
        String[] here = {"here", "hier", "aquí", "ici"};
        for (int lang = 0; lang < 4; lang++) {
            // Set before each build so the screen reads the language of this round in onCreate.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selected_lang", lang).commit();
            ChangeLanguagesActivity languages = Robolectric.buildActivity(ChangeLanguagesActivity.class, new Intent()).setup().get();
            Spanned note = (Spanned) ((TextView) languages.findViewById(R.id.language_msg)).getText();
            // Exactly one ClickableSpan must exist, and its covered text must be the translated
            // "here" word.
            ClickableSpan[] links = note.getSpans(0, note.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals(here[lang], note.subSequence(note.getSpanStart(links[0]), note.getSpanEnd(links[0])).toString());
            // Clicking the span opens a chooser whose wrapped intent carries a mailto address,
            // like dashboard feedback.
            links[0].onClick(languages.findViewById(R.id.language_msg));
            Intent mail = shadowOf(languages).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto", mail.getData().getScheme());
        }
    }
}
