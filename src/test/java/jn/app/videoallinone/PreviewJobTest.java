/*
 * Drives each preview screen under Robolectric with the intent the video picker sends, then
 * follows the job through the save dialog and the progress screen to the output file, which it
 * measures with TestMedia helpers and ffprobe. setUp makes a 6-second clip in a temporary folder
 * and registers one 320x240 frame for it. Each test then calls open, moves bars with slide,
 * pickMiddle or drag, and passes the job intent from save to result. Tests that need a different
 * ffmpeg point the "ffmpeg.path" system property at a shell script and clear it in finally, so
 * later tests run with the property unset.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jn.app.videoallinone.Activity.Boomerang_Activity;
import jn.app.videoallinone.Activity.Play_Gif_Activity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.Show_Convert_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Create_Gif_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Cut_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Extracted_Frame_Activity;
import jn.app.videoallinone.Activity.Show_Frame_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Mute_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Progress_Activity;
import jn.app.videoallinone.Activity.Show_Resize_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Rotate_Preview_Activity;
import jn.app.videoallinone.Activity.Show_Split_Preview_Activity;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.Utils.MyApplication;
import jn.app.videoallinone.View.MyEditText;
import jn.app.videoallinone.model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job from its preview screen, opened as the video picker opens it, to the file that comes out. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobTest {

    /**
     * Gives each test a fresh root folder, deleted afterwards, which holds the clip, any wrapper
     * script and the command log.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The clip every intent in this class points at; it is rebuilt before each test.
     */
    File clip;

    @Before
    public void setUp() throws Exception {
        TestMediaStore.install();
        // Granted before any screen starts, so screens that check write permission find it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The 6 matches the 6000 ms in the VideoItem that open sends and the 6-second totals the
        // tests assert.
        clip = TestMedia.makeClip(tmp.newFile("clip.mp4"), 6);
        // Robolectric decodes no frames: the first frame the screens read is the clip's size.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /** Opens the screen with the intent Select_Video_Activity sends. */
    <T extends Activity> T open(Class<T> screen, String option) throws Exception {
        // The VideoItem's 6000 is the clip length in milliseconds; screens that scale range bars
        // against a duration use it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(ExtraKeys.EXTRA_OPTION, option)
                .putExtra("video", new VideoItem(1, clip.getPath(), "clip", "1", 6000, ""));
        // setup() runs the lifecycle through resume, so views are laid out and listeners attached
        // before a test touches them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition is already true, so this call does not wait for anything the screen
        // produces.
        TestMedia.waitFor(() -> true, 0);
        return activity;
    }

    /** A finger put down at one fraction of the view's width and lifted at another. */
    static void slide(View view, float from, float to) {
        // One start time serves as the down time of all three events, and the event times follow
        // at 0, 10 and 20 ms so the view sees one gesture.
        long t = SystemClock.uptimeMillis();
        // Fractions scale by the width: on a 900-pixel bar, 1/3 lands at x = 300. y is the
        // vertical middle so the touch falls on the bar.
        float w = view.getWidth(), y = view.getHeight() / 2f;
        // DOWN, MOVE, UP in that order; with from equal to to, as 0.5 to 0.5, the gesture is a tap
        // at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to * w, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to * w, y, 0));
    }

    /** Picks the range [1/3, 2/3] of the clip (about 2 s to 4 s) on the screen's range bar. */
    static void pickMiddle(Activity activity, int barId) {
        View bar = activity.findViewById(barId);
        // The left thumb goes from the left edge to 1/3; on the 6000 ms clip that is about 2000
        // ms.
        slide(bar, 0, 1 / 3f);
        // The right thumb goes from the right edge to 2/3, about 4000 ms; tests allow a few
        // hundred ms either way.
        slide(bar, 1, 2 / 3f);
    }

    /** Presses the screen's button, names the file in the save dialog and confirms; answers the next screen's intent. */
    static Intent save(Activity activity, int buttonId, String name) {
        // The button opens the save dialog, which getLatestDialog then returns; a screen that
        // refuses first shows a toast and no dialog.
        activity.findViewById(buttonId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.file_name)).setText(name);
        // Confirming with a name must start the progress screen; any other next screen fails the
        // assertion below.
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Show_Progress_Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the progress screen on the intent; answers the intent of the screen that shows the result. */
    static Intent result(Intent intent) throws Exception {
        // ProgressTest.runProgress runs the job on the progress screen; the screen it starts next
        // shows the output, and a null here means the job ended without one.
        Intent shown = shadowOf(ProgressTest.runProgress(intent)).getNextStartedActivity();
        assertTrue("the job failed", shown != null);
        return shown;
    }

    /**
     * Clicks every row laid out as a child whose label equals text; rows scrolled out of the list
     * are not checked, and two rows with the same label are both clicked.
     */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.output_format_text)).getText().toString().equals(text)) {
                row.performClick();
            }
        }
    }

    static String size(File file) throws Exception {
        // ffprobe prints the first video stream's width and height as "WxH", e.g. "160x120"; trim
        // drops the trailing newline so the result compares with a built string.
        return TestMedia.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", file.getPath()).trim();
    }

    static String toast() {
        // Reads the text from the latest toast's own view, so it needs a toast built with a view
        // that holds R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void cutWritesTheChosenRange() throws Exception {
        Activity screen = open(Show_Cut_Preview_Activity.class, ExtraKeys.CUT);
        pickMiddle(screen, R.id.ranageseekbar);
        Intent job = save(screen, R.id.cut_now_layout, "g3_cut");
        long min = job.getLongExtra("min_range", -1), max = job.getLongExtra("max_range", -1);
        // Both ends must fall within 300 ms of the 2000 and 4000 ms that pickMiddle aims for.
        assertTrue(min + ".." + max, Math.abs(min - 2000) < 300 && Math.abs(max - 4000) < 300);
        File out = new File(result(job).getStringExtra("play_path"));
        // The output name is the dialog's name plus ".mp4" in the cut folder.
        assertEquals(new File(MediaUtils.cutVideoDir, "g3_cut.mp4"), out);
        assertEquals((max - min) / 1000, TestMedia.duration(out), 0.3);
    }

    @Test
    public void omitKeepsWhatLiesOutsideTheRange() throws Exception {
        Activity screen = open(Show_Cut_Preview_Activity.class, ExtraKeys.OMIT);
        pickMiddle(screen, R.id.ranageseekbar);
        Intent job = save(screen, R.id.cut_now_layout, "g3_omit");
        long min = job.getLongExtra("min_range", -1), max = job.getLongExtra("max_range", -1);
        File out = new File(result(job).getStringExtra("play_path"));
        assertEquals(MediaUtils.omitVideoDir, out.getParent());
        // Omit keeps the part before min and the part after max: with min 2000 and max 4000, 2 +
        // (6 − 4) = 4 seconds.
        assertEquals(min / 1000 + (6 - max / 1000), TestMedia.duration(out), 0.4);
    }

    @Test
    public void extractedFramesAreListedAndPaged() throws Exception {
        final Show_Cut_Preview_Activity screen = open(Show_Cut_Preview_Activity.class, ExtraKeys.EXTRACT_FRAME);
        pickMiddle(screen, R.id.ranageseekbar);
        // Extraction runs without a save dialog; the test waits up to 60 s for the dialog that
        // ends it and confirms that dialog.
        screen.findViewById(R.id.cut_now_layout).performClick();
        TestMedia.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        File folder = new File(list.getStringExtra("save_file_path"));
        assertEquals(MediaUtils.extractFrameDir, folder.getParent());
        // Each file in the new folder is one frame; a 2-second range must yield at least two.
        int frames = folder.list().length;
        assertTrue("frames " + frames, frames >= 2);

        Activity grid = Robolectric.buildActivity(Show_Extracted_Frame_Activity.class, list).setup().get();
        final RecyclerView frameList = grid.findViewById(R.id.frame_recycle);
        TestMedia.waitFor(() -> frameList.getAdapter() != null && frameList.getChildCount() > 0, 20000);
        // The grid lists exactly the files in the folder.
        assertEquals(frames, frameList.getAdapter().getItemCount());
        // Tapping the second frame must open the pager at position 1, with the string "false" in
        // the extra the screen checks.
        frameList.getChildAt(1).findViewById(R.id.item_frame).performClick();
        Intent page = shadowOf(grid).getNextStartedActivity();
        assertEquals(Show_Frame_Preview_Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("position", -1));
        assertEquals("false", page.getStringExtra("frome_save_file_fragment"));

        Activity pages = Robolectric.buildActivity(Show_Frame_Preview_Activity.class, page).setup().get();
        final ViewPager pager = pages.findViewById(R.id.pager);
        TestMedia.waitFor(() -> pager.getAdapter() != null, 20000);
        assertEquals(frames, pager.getAdapter().getCount());
        // The pager shows every frame and opens on the one that was tapped.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void cancellingFrameExtractionRemovesTheFolder() throws Exception {
        // ffmpeg writes the frames, then the process stays alive until it is killed.
        File ffmpeg = new File(tmp.getRoot(), "ffmpeg.sh");
        // The script runs ffmpeg with the same arguments, then replaces itself with sleep 30, so
        // the process outlives the frame writing and only cancelling ends it early.
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nffmpeg \"$@\"\nexec sleep 30\n".getBytes());
        ffmpeg.setExecutable(true);
        // The test relies on this property to run the script in place of ffmpeg; finally clears it
        // so later tests run with the property unset.
        System.setProperty("ffmpeg.path", ffmpeg.getPath());
        try {
            Activity screen = open(Show_Cut_Preview_Activity.class, ExtraKeys.EXTRACT_FRAME);
            pickMiddle(screen, R.id.ranageseekbar);
            // Folder names listed before the click, so the folder the click creates is the only
            // name missing from this list.
            final List<String> before = Arrays.asList(new File(MediaUtils.extractFrameDir).list());
            screen.findViewById(R.id.cut_now_layout).performClick();
            // Takes the first new folder; if the click made none, indexing [0] throws.
            final File folder = new File(MediaUtils.extractFrameDir).listFiles((dir, n) -> !before.contains(n))[0];
            // Waits up to 30 s for two frames, so cancelling happens while the script sleeps.
            TestMedia.waitFor(() -> folder.list().length >= 2, 30000);
            Thread.sleep(300);
            // Back during the job must ask with cancel_process_alert; confirming must delete the
            // partial folder and finish the screen.
            screen.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(screen.getString(R.string.cancel_process_alert), ((TextView) ask.findViewById(R.id.message_text)).getText().toString());
            ask.findViewById(R.id.ok_text).performClick();
            assertFalse(folder.exists());
            assertTrue(screen.isFinishing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }

    @Test
    public void splitGivesTwoPartsAtThePoint() throws Exception {
        Activity screen = open(Show_Split_Preview_Activity.class, ExtraKeys.SPLIT);
        // A tap at the middle of the bar sets the split point; on 6000 ms that is about 3000,
        // checked against 2000–4000.
        slide(screen.findViewById(R.id.ranageseekbar), 0.5f, 0.5f);
        screen.findViewById(R.id.split_now_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MyEditText) dialog.findViewById(R.id.file_name)).setText("g3_split_a");
        ((MyEditText) dialog.findViewById(R.id.file_name_2)).setText("g3_split_b");
        // This screen takes two names, one for each part, before it starts the job.
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent job = shadowOf(screen).getNextStartedActivity();
        int at = job.getIntExtra("split_duration", 0);
        assertTrue("split at " + at, at > 2000 && at < 4000);
        Intent shown = result(job);
        // The first part lasts at/1000 seconds and the second the rest: at 3000 gives 3 and 3.
        assertEquals(at / 1000, TestMedia.duration(new File(shown.getStringExtra("play_path"))), 0.4);
        assertEquals(6 - at / 1000, TestMedia.duration(new File(shown.getStringExtra("play_path_1"))), 0.4);
    }

    @Test
    public void speedPlaysTheRangeFaster() throws Exception {
        Activity screen = open(Show_Split_Preview_Activity.class, ExtraKeys.SPEED);
        // A tap at the right end sets the speed bar to its top, which the label shows as "2.0x".
        slide(screen.findViewById(R.id.speedseekbar), 1, 1);
        assertEquals("2.0x", ((TextView) screen.findViewById(R.id.speed_text)).getText().toString());
        pickMiddle(screen, R.id.speed_rangeseekbar);
        Intent job = save(screen, R.id.split_now_btn, "g3_speed");
        assertEquals(2.0f, job.getFloatExtra("speed", 0), 0);
        int min = job.getIntExtra("min_value", -1) / 1000, max = job.getIntExtra("max_value", -1) / 1000;
        File out = new File(result(job).getStringExtra("play_path"));
        assertEquals(MediaUtils.speedVideoDir, out.getParent());
        // The 2-second range played at 2x takes 1 second, so the 6-second clip becomes 6 − 2/2.0 =
        // 5 seconds.
        assertEquals(6 - (max - min) / 2.0, TestMedia.duration(out), 0.4);
    }

    @Test
    public void convertWritesTheChosenFormat() throws Exception {
        Activity screen = open(Show_Convert_Preview_Activity.class, ExtraKeys.CONVERT);
        // Choosing the "mkv" row sets both the encoding and the file extension.
        tapRow((RecyclerView) screen.findViewById(R.id.output_format_recycle), "mkv");
        File out = new File(result(save(screen, R.id.cut_now_layout, "g3_convert")).getStringExtra("play_path"));
        assertEquals(new File(MediaUtils.convertVideoDir, "g3_convert.mkv"), out);
        // A format change keeps both streams and the full 6 seconds.
        assertEquals("video,audio", TestMedia.streams(out));
        assertEquals(6.0, TestMedia.duration(out), 0.3);
    }

    @Test
    public void aRowRecycledFromTheSourceFormatIsSelectableAgain() throws Exception {
        Activity screen = open(Show_Convert_Preview_Activity.class, ExtraKeys.CONVERT);
        RecyclerView list = screen.findViewById(R.id.output_format_recycle);
        // Rebinds the first laid-out row to position 1, as a recycled row is bound to a new
        // position.
        RecyclerView.ViewHolder mp4Row = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().bindViewHolder(mp4Row, 1);
        Drawable radio = ((RadioButton) mp4Row.itemView.findViewById(R.id.radio_btn)).getButtonDrawable();
        // After rebinding, the radio button must carry the normal selector drawable again, so the
        // row can be picked.
        assertEquals(R.drawable.radiobutton_selector, shadowOf(radio).getCreatedFromResId());
    }

    @Test
    public void videoToAudioWritesTheRangesSound() throws Exception {
        Activity screen = open(Show_Convert_Preview_Activity.class, ExtraKeys.VIDEO_TO_AUDIO);
        tapRow((RecyclerView) screen.findViewById(R.id.output_format_recycle), "m4a");
        pickMiddle(screen, R.id.ranageseekbar);
        Intent job = save(screen, R.id.cut_now_layout, "g3_audio");
        int min = job.getIntExtra("min_value", -1) / 1000, max = job.getIntExtra("max_value", -1) / 1000;
        File out = new File(result(job).getStringExtra("play_path"));
        assertEquals(new File(MediaUtils.videoToAudioDir, "g3_audio.m4a"), out);
        assertEquals("audio", TestMedia.streams(out));
        // The audio covers only the chosen range, max − min whole seconds, and holds no video
        // stream.
        assertEquals(max - min, TestMedia.duration(out), 0.3);
    }

    @Test
    public void resizeKeepsTheRatio() throws Exception {
        Activity screen = open(Show_Resize_Preview_Activity.class, ExtraKeys.RESIZE);
        // A tap at the middle of the width bar picks a width and, with it, a height.
        slide(screen.findViewById(R.id.seekbar_1), 0.5f, 0.5f);
        Intent job = save(screen, R.id.split_now_btn, "g3_resize");
        int w = job.getIntExtra("width", 0), h = job.getIntExtra("height", 0);
        // The 4:3 ratio of 320x240 must hold within 8: for 160x120, 160·3 = 480 = 120·4.
        assertTrue(w + "x" + h, w > 100 && w < 240 && Math.abs(w * 3 - h * 4) <= 8);
        File out = new File(result(job).getStringExtra("play_path"));
        assertEquals(MediaUtils.resizeVideoDir, out.getParent());
        // The written video has exactly the width and height the job carried.
        assertEquals(w + "x" + h, size(out));
    }

    @Test
    public void gifIsMadeFromTheRangeAtTheChosenSizeAndRate() throws Exception {
        Activity screen = open(Show_Create_Gif_Preview_Activity.class, ExtraKeys.CREATE_GIF);
        pickMiddle(screen, R.id.ranageseekbar);
        slide(screen.findViewById(R.id.seekbar_1), 0.5f, 0.5f);
        ((MyEditText) screen.findViewById(R.id.frame_edittext)).setText("5");
        Intent job = save(screen, R.id.create_gif, "g3_gif");
        assertEquals("5", job.getStringExtra("frame_per_rate"));
        Intent shown = result(job);
        // A GIF is shown by its own player screen, which reads "file_path" rather than
        // "play_path".
        assertEquals(Play_Gif_Activity.class.getName(), shown.getComponent().getClassName());
        File out = new File(shown.getStringExtra("file_path"));
        assertEquals(new File(MediaUtils.createGifDir, "g3_gif.gif"), out);
        assertEquals(job.getIntExtra("width", 0) + "x" + job.getIntExtra("height", 0), size(out));
        assertEquals((job.getIntExtra("max_value", 0) - job.getIntExtra("min_value", 0)) / 1000, TestMedia.duration(out), 0.4);
    }

    @Test
    public void muteReachesFfmpegWithItsSecuredFilterAndEndsInTheFailurePath() throws Exception {
        File log = new File(tmp.getRoot(), "commands.txt");
        File ffmpeg = new File(tmp.getRoot(), "ffmpeg.sh");
        // The script appends each argument list to commands.txt, then runs ffmpeg with the same
        // arguments.
        Files.write(ffmpeg.toPath(), ("#!/bin/sh\necho \"$@\" >> " + log + "\nexec ffmpeg \"$@\"\n").getBytes());
        ffmpeg.setExecutable(true);
        System.setProperty("ffmpeg.path", ffmpeg.getPath());
        try {
            Activity screen = open(Show_Mute_Preview_Activity.class, ExtraKeys.MUTE);
            // The mute screen shows its range row when it opens.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.range_select_linear).getVisibility());
            Activity progress = ProgressTest.runProgress(save(screen, R.id.mute_btn, "g3_mute"));
            // No result screen opens; the progress screen shows fail_message instead.
            assertNull(shadowOf(progress).getNextStartedActivity());
            assertEquals(progress.getString(R.string.fail_message), ((TextView) progress.findViewById(R.id.warning_msg)).getText().toString());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        // Read after the property is cleared: the log must hold the clip path followed directly by
        // "mute_whole_filter -vcodec copy", so those arguments reached the tool in that order.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(clip.getPath() + " mute_whole_filter -vcodec copy"));
        // The failed run leaves no file under the name given in the dialog.
        assertFalse(new File(MediaUtils.muteVideoDir, "g3_mute.mp4").exists());
    }

    @Test
    public void refusalsKeepTheUserOnThePreview() throws Exception {
        Activity omit = open(Show_Cut_Preview_Activity.class, ExtraKeys.OMIT);
        // With the range bar untouched, omit refuses with error_omit_start and opens no save
        // dialog.
        omit.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(omit.getString(R.string.error_omit_start), toast());
        assertNull(ShadowDialog.getLatestDialog());

        Activity speed = open(Show_Split_Preview_Activity.class, ExtraKeys.SPEED);
        // With the speed bar untouched, the screen refuses with speed_alert.
        speed.findViewById(R.id.split_now_btn).performClick();
        assertEquals(speed.getString(R.string.speed_alert), toast());

        Activity resize = open(Show_Resize_Preview_Activity.class, ExtraKeys.RESIZE);
        // With the size bars untouched, resize refuses with same_width_height_error and opens no
        // dialog.
        resize.findViewById(R.id.split_now_btn).performClick();
        assertEquals(resize.getString(R.string.same_width_height_error), toast());
        assertNull(ShadowDialog.getLatestDialog());
        // A drag that makes the width equal the height (240x240) still moves the other bar.
        drag(resize.findViewById(R.id.seekbar_1), 120);
        // The height bar follows the width at 4:3: 120 × 3/4 = 90.
        assertEquals(90, ((SeekBar) resize.findViewById(R.id.seekbar_2)).getProgress());

        // A width so small that the height comes to 0 is refused.
        Activity gif = open(Show_Create_Gif_Preview_Activity.class, ExtraKeys.CREATE_GIF);
        pickMiddle(gif, R.id.ranageseekbar);
        // With the width bar at 1, integer math gives 1 × 240 / 320 = 0 for the height.
        drag(gif.findViewById(R.id.seekbar_1), 1);
        gif.findViewById(R.id.create_gif).performClick();
        assertEquals(gif.getString(R.string.width_height_error), toast());
    }

    /** Moves the bar to the progress as a user's drag does. */
    static void drag(View bar, int progress) {
        ((SeekBar) bar).setProgress(progress);
        // The listener is called directly with fromUser true, the flag a real drag carries, so the
        // screen's drag handling runs.
        shadowOf((SeekBar) bar).getOnSeekBarChangeListener().onProgressChanged((SeekBar) bar, progress, true);
    }

    @Test
    public void anEmptyNameIsRefusedWithAMessageInEachLanguage() throws Exception {
        String[] messages = {"Please enter a file name", "Bitte geben Sie einen Dateinamen ein",
                "Introduce un nombre de archivo", "Veuillez saisir un nom de fichier"};
        // English last, so the saved language is back to the default afterwards.
        for (int lang = messages.length - 1; lang >= 0; lang--) {
            // commit writes at once, so applySavedLanguage reads the new value; lang is the index
            // into messages, from 3 down to 0.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("selected_lang", lang).commit();
            ((MyApplication) RuntimeEnvironment.getApplication()).applySavedLanguage();
            Activity screen = open(Show_Cut_Preview_Activity.class, ExtraKeys.CUT);
            pickMiddle(screen, R.id.ranageseekbar);
            screen.findViewById(R.id.cut_now_layout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            MyEditText name = dialog.findViewById(R.id.file_name);
            // The dialog starts filled with a name that begins with the clip's title, "clip".
            assertTrue(name.getText().toString().startsWith("clip"));
            name.setText("");
            dialog.findViewById(R.id.ok_btn).performClick();
            // An empty name keeps the dialog open, shows the error text in the current language
            // and starts no screen.
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(R.id.error_message_text);
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals(messages[lang], message.getText().toString());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    /** A screen that is destroyed without Back, as on rotation or when the system ends it, lets go of its player and focus. */
    @Test
    public void aPreviewDestroyedWithoutBackReleasesItsPlayerAndAudioFocus() throws Exception {
        // Each row holds a screen class, its option (null for Boomerang_Activity) and whether
        // audio focus is checked.
        Object[][] screens = {{Show_Cut_Preview_Activity.class, ExtraKeys.CUT, true}, {Show_Mute_Preview_Activity.class, ExtraKeys.MUTE, true},
                {Show_Resize_Preview_Activity.class, ExtraKeys.RESIZE, true}, {Show_Split_Preview_Activity.class, ExtraKeys.SPLIT, true},
                {Boomerang_Activity.class, null, true}, {Show_Create_Gif_Preview_Activity.class, ExtraKeys.CREATE_GIF, true},
                {Show_Convert_Preview_Activity.class, ExtraKeys.CONVERT, true}, {Show_Rotate_Preview_Activity.class, ExtraKeys.ROTATE_VIDEO, true},
                {Play_Now_Activity.class, ExtraKeys.CUT, true}};
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (Object[] screen : screens) {
            // One intent carries every extra these screens read: the path under both keys, the
            // VideoItem and the 6000 ms duration.
            Intent intent = new Intent().putExtra(ExtraKeys.EXTRA_OPTION, (String) screen[1]).putExtra("video_path", clip.getPath()).putExtra("play_path", clip.getPath())
                    .putExtra("video", new VideoItem(1, clip.getPath(), "clip", "1", 6000, "")).putExtra("video_duration", 6000);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup();
            Activity activity = controller.get();
            // The screen goes through pause, stop and destroy with no Back press; its player field
            // must then be null and the last abandoned focus listener must be its own.
            controller.pause().stop().destroy();
            assertNull(screen[0] + " keeps its player", field(activity, "player"));
            if ((Boolean) screen[2]) {
                assertEquals(screen[0] + " keeps audio focus", field(activity, "audioFocusListener"),
                        shadowOf(audio).getLastAbandonedAudioFocusListener());
            }
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
