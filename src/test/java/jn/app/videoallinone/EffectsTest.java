/*
 * Checks the effect, colour overlay, crop and watermark screens, from picking options through to
 * the job intent each starts and the run of that job. Each test makes a real short clip in a
 * temporary folder and opens the screen with a VideoItem extra. It taps list rows and buttons,
 * advancing the paused main looper after each tap, and fills the file-name dialog. The job intent
 * is then handed to EffectProgressActivity or to ProgressTest.runProgress, which ends in either a
 * next screen or a failure message. Jobs that finish are checked by the output file's duration and
 * streams; failed ones by the missing file.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import jn.app.videoallinone.Activity.AllImageListActivity;
import jn.app.videoallinone.Activity.ChooseColorActivity;
import jn.app.videoallinone.Activity.CropPreviewActivity;
import jn.app.videoallinone.Activity.EffectActivity;
import jn.app.videoallinone.Activity.EffectProgressActivity;
import jn.app.videoallinone.Activity.OverlayPreviewActivity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.Show_Progress_Activity;
import jn.app.videoallinone.Activity.WatermarkPreviewActivity;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Effects, colour overlay, crop and watermark, each started from its own screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * Each test gets a fresh folder, so the clip.mp4 and logo.png names do not clash between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Grants write access and installs the media store replacement before each screen is built.
     */
    @Before
    public void setUp() {
        TestMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates a clip of the given length in the temporary folder; each test calls this at most
     * once, since the file name is fixed.
     */
    private File clip(int seconds) throws Exception {
        return TestMedia.makeClip(tmp.newFile("clip.mp4"), seconds);
    }

    /**
     * Builds the screen with a VideoItem for the clip; seconds is converted to milliseconds for
     * the duration, and the size string says 320x240.
     */
    private static <T extends Activity> T open(Class<T> screen, File clip, int seconds) {
        VideoItem video = new VideoItem(1, clip.getPath(), "clip", String.valueOf(clip.length()), seconds * 1000, "320x240");
        return Robolectric.buildActivity(screen, new Intent().putExtra("video", video)).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward and runs whatever was posted up to that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the list row at the position, as a user would after scrolling to it. */
    private static void tapRow(Activity activity, int listId, int position) {
        // The row is scrolled into range, then measured and laid out at 320x480 so a view holder
        // for the position exists.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.scrollToPosition(position);
        // Without an explicit measure and layout, findViewHolderForAdapterPosition would return
        // null and the click would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets delayed work from the click run, such as an animation or a posted update.
        idle(800);
    }

    /**
     * Plain view tap, followed by the same 800 ms advance as a row tap.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(800);
    }

    /** Fills the name dialog that is showing and presses OK. */
    private static void saveAs(String name) {
        // Works on the most recently shown dialog, so it must be called right after the tap that
        // opens the name prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    /** Runs the effect progress screen until it opens the next screen or shows the failure. */
    private static EffectProgressActivity runEffect(Intent intent) throws Exception {
        // The progress screen starts its job during setup, so the wait below begins while the job
        // runs.
        final EffectProgressActivity activity = Robolectric.buildActivity(EffectProgressActivity.class, intent).setup().get();
        final TextView warning = (TextView) activity.findViewById(R.id.warning_msg);
        final String failed = activity.getString(R.string.fail_message);
        // Waits until either outcome is visible, with 120000 passed as the limit.
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in the queue, so the caller can still take it with
                // getNextStartedActivity.
                return shadowOf(activity).peekNextStartedActivity() != null || warning.getText().toString().equals(failed);
            }
        }, 120000);
        return activity;
    }

    /**
     * A failed job starts no screen and shows the failure text in the warning view.
     */
    private static void assertFailed(Activity activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.fail_message), ((TextView) activity.findViewById(R.id.warning_msg)).getText().toString());
    }

    /**
     * Effect row 7 with its default Canny thresholds is followed through to a finished video.
     */
    @Test
    public void cannyEffectChosenOnTheEffectScreenGivesAnEdgeVideo() throws Exception {
        File clip = clip(3);
        EffectActivity effects = open(EffectActivity.class, clip, 3);
        // Row 7 sends "t_7" as the effect name, with Canny values 2 and 10 in the job intent.
        tapRow(effects, R.id.effect_recycler, 7);
        tap(effects, R.id.forward_arrow);
        saveAs("effect_canny");

        // Saving starts the progress screen with the chosen effect and file name.
        Intent job = shadowOf(effects).getNextStartedActivity();
        assertEquals(EffectProgressActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("t_7", job.getStringExtra("effect_name"));
        // The extras are read with a default of -1, so a missing extra cannot pass by chance.
        assertEquals(2, job.getIntExtra("canny_progress1", -1));
        assertEquals(10, job.getIntExtra("canny_progress2", -1));

        // The finished job opens the player with the output path and the video_effect option.
        Intent next = shadowOf(runEffect(job)).getNextStartedActivity();
        assertEquals(Play_Now_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("video_effect", next.getStringExtra(ExtraKeys.EXTRA_OPTION));
        File out = new File(next.getStringExtra("play_path"));
        assertEquals(new File(MediaUtils.videoEffectDir, "effect_canny.mp4"), out);
        // The 3-second clip gives an output of 3.0 s within 0.3 s, with both a video and an audio
        // stream.
        assertEquals(3.0, TestMedia.duration(out), 0.3);
        assertEquals("video,audio", TestMedia.streams(out));
    }

    /**
     * Row 1 takes the same path as the Canny effect, but its run ends in failure.
     */
    @Test
    public void securedEffectReachesFfmpegAndEndsInTheFailurePath() throws Exception {
        EffectActivity effects = open(EffectActivity.class, clip(2), 2);
        // Row 1 sends "t_1"; its job then runs to the failure message.
        tapRow(effects, R.id.effect_recycler, 1);
        tap(effects, R.id.forward_arrow);
        saveAs("effect_sepia");
        Intent job = shadowOf(effects).getNextStartedActivity();
        assertEquals("t_1", job.getStringExtra("effect_name"));

        // After the failure, nothing starts and no output file is left behind.
        assertFailed(runEffect(job));
        assertFalse(new File(MediaUtils.videoEffectDir, "effect_sepia.mp4").exists());
    }

    /**
     * Row 14 has a frame colour option; the colour comes back through an activity result.
     */
    @Test
    public void frameColourComesBackFromTheColourScreenIntoTheJob() throws Exception {
        EffectActivity effects = open(EffectActivity.class, clip(1), 1);
        // Row 14 enables the frame colour image tapped next.
        tapRow(effects, R.id.effect_recycler, 14);
        tap(effects, R.id.frame_color_image);
        // The colour screen is started for a result with request code 4152.
        ShadowActivity.IntentForResult ask = shadowOf(effects).getNextStartedActivityForResult();
        assertEquals(ChooseColorActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(4152, ask.requestCode);

        // The first colour screen is cancelled with back; the second, built from the same intent,
        // returns a colour.
        ChooseColorActivity cancelled = Robolectric.buildActivity(ChooseColorActivity.class, ask.intent).setup().get();
        tap(cancelled, R.id.back_arrow);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // A fresh colour screen is used, because the cancelled one is already finishing.
        ChooseColorActivity colours = Robolectric.buildActivity(ChooseColorActivity.class, ask.intent).setup().get();
        tapRow(colours, R.id.recycler_view, 2);
        assertTrue(colours.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        // Row 2 returns entry 2 of the rainbow array as color_code.
        int colour = colours.getResources().getIntArray(R.array.rainbow)[2];
        assertEquals(colour, shadowOf(colours).getResultIntent().getIntExtra("color_code", 0));

        // Hands the result back to the effect screen as the system would, under the original
        // request.
        shadowOf(effects).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(colours).getResultIntent());
        tap(effects, R.id.forward_arrow);
        saveAs("effect_frame");
        Intent job = shadowOf(effects).getNextStartedActivity();
        assertEquals("t_14", job.getStringExtra("effect_name"));
        assertEquals(colour, job.getIntExtra("frame_color", 0));
        // The returned colour reaches the job, along with a frame width of 5 that the test never
        // set.
        assertEquals(5, job.getIntExtra("frame_width", 0));
    }

    /**
     * The overlay screen needs a colour before it asks for a name; opacity comes from the seek
     * bar.
     */
    @Test
    public void colourOverlayReachesFfmpegWithColourAndOpacityAndEndsInTheFailurePath() throws Exception {
        OverlayPreviewActivity overlay = open(OverlayPreviewActivity.class, clip(2), 2);
        tap(overlay, R.id.forward_arrow);
        // Forward with no colour shows no dialog at all.
        assertNull("no colour chosen yet", ShadowDialog.getLatestDialog());
        // Row 0 sends the colour "#F44336" in the job.
        tapRow(overlay, R.id.effect_recycler, 0);
        ((SeekBar) overlay.findViewById(R.id.opacityseekbar)).setProgress(40);
        tap(overlay, R.id.forward_arrow);
        saveAs("overlay_red");

        Intent job = shadowOf(overlay).getNextStartedActivity();
        assertEquals("color_overlay", job.getStringExtra("effect_name"));
        assertEquals("#F44336", job.getStringExtra("color"));
        // Progress 40 on the seek bar becomes opacity 0.4 in the job.
        assertEquals(0.4, job.getDoubleExtra("opacity", 0), 1e-9);
        assertFailed(runEffect(job));
        assertFalse(new File(MediaUtils.colorOverlayDir, "overlay_red.mp4").exists());
    }

    /**
     * The crop screen grabs a frame first and hides its progress layout when that is done.
     */
    @Test
    public void cropTakesAFrameThroughFfmpegAndSendsTheWindowToTheProgressScreen() throws Exception {
        final CropPreviewActivity crop = open(CropPreviewActivity.class, clip(4), 4);
        // Cut is only tapped once the frame is ready, which the hidden progress layout signals.
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.findViewById(R.id.progresslayout).getVisibility() == View.GONE;
            }
        }, 60000);
        // The cut button opens the name dialog; the crop goes to the progress screen.
        tap(crop, R.id.cut_now_layout);
        saveAs("crop_middle");

        Intent job = shadowOf(crop).getNextStartedActivity();
        assertEquals(Show_Progress_Activity.class.getName(), job.getComponent().getClassName());
        assertEquals(ExtraKeys.CROP_VIDEO, job.getStringExtra(ExtraKeys.EXTRA_OPTION));
        // On the 320x240 clip the window is centred: 32+256+32 = 320 and 24+192+24 = 240.
        assertEquals("256x192+32+24", job.getIntExtra("output_width", 0) + "x" + job.getIntExtra("output_height", 0)
                + "+" + job.getIntExtra("left_point", 0) + "+" + job.getIntExtra("right_point", 0));
        // The crop job ends in the failure message, and no file is written.
        assertFailed(ProgressTest.runProgress(job));
        assertFalse(new File(MediaUtils.cropVideoDir, "crop_middle.mp4").exists());
    }

    /**
     * A red logo is made with ffmpeg, listed in the media store, picked from the image list and
     * stamped into a frame-sized image.
     */
    @Test
    public void watermarkImagePickedFromTheImageListIsSavedFrameSizedAndReachesFfmpeg() throws Exception {
        File clip = clip(2);
        // Registers a 320x240 frame at time 1 for the clip, so the preview gets a bitmap of the
        // clip's size.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        File picture = new File(tmp.getRoot(), "logo.png");
        // Writes an 80x40 solid red PNG with one frame, small enough to sit inside the 320x240
        // frame.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:size=80x40", "-frames:v", "1", picture.getPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        // The row in the images table makes the picture the only entry, so it shows at row 0 of
        // the image list.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        WatermarkPreviewActivity watermark = open(WatermarkPreviewActivity.class, clip, 2);
        idle(600);
        // The image list is started for a result with request code 5487.
        tap(watermark, R.id.add_image);
        ShadowActivity.IntentForResult ask = shadowOf(watermark).getNextStartedActivityForResult();
        assertEquals(AllImageListActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(5487, ask.requestCode);
        // A for-result start also enters the started-activity queue, so it is removed here to keep
        // later reads clean.
        assertEquals(ask.intent, shadowOf(watermark).getNextStartedActivity());
        AllImageListActivity images = Robolectric.buildActivity(AllImageListActivity.class, ask.intent).setup().get();
        // Tapping row 0 returns RESULT_OK with the picture's path as image_path.
        tapRow(images, R.id.recycler_view, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(images).getResultCode());
        assertEquals(picture.getPath(), shadowOf(images).getResultIntent().getStringExtra("image_path"));

        shadowOf(watermark).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(images).getResultIntent());
        tap(watermark, R.id.watermark);
        saveAs("watermark_logo");
        Intent job = shadowOf(watermark).getNextStartedActivity();
        assertEquals(ExtraKeys.VIDEO_WATERMARK, job.getStringExtra(ExtraKeys.EXTRA_OPTION));
        // The job's image is the whole frame, not just the logo: its size matches the 320x240
        // frame.
        Bitmap saved = BitmapFactory.decodeFile(job.getStringExtra("image_path"));
        assertEquals("320x240", saved.getWidth() + "x" + saved.getHeight());
        // The centre pixel (160,120) must be opaque red, showing the logo sits in the middle.
        int middle = saved.getPixel(160, 120);
        assertTrue(Integer.toHexString(middle), Color.alpha(middle) == 255 && Color.red(middle) > 240 && Color.green(middle) < 16);
        // Corner pixel (2,2) is fully transparent 0, so only the logo area is painted.
        assertEquals(0, saved.getPixel(2, 2));

        // The watermark job fails and leaves no output file.
        assertFailed(ProgressTest.runProgress(job));
        assertFalse(new File(MediaUtils.watermarkDir, "watermark_logo.mp4").exists());
    }

    /**
     * A 1920x1080 frame must be scaled so the preview fits its parent and keeps its shape.
     */
    @Test
    public void watermarkPreviewOfALargeFrameFitsTheScreen() throws Exception {
        File clip = clip(1);
        // The large frame is registered for the 1-second clip at time 1.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        WatermarkPreviewActivity watermark = open(WatermarkPreviewActivity.class, clip, 1);
        idle(600);
        View frame = watermark.findViewById(R.id.main_frame);
        View parent = (View) frame.getParent();
        // The message shows both widths if the preview is wider than its parent.
        assertTrue(frame.getLayoutParams().width + " > " + parent.getWidth(), frame.getLayoutParams().width <= parent.getWidth());
        // 1920/1080 is about 1.778; the preview's width over height must stay within 0.02 of that.
        assertEquals(1920 / 1080f, frame.getLayoutParams().width / (float) frame.getLayoutParams().height, 0.02);
    }

    /**
     * Text added with opacity 128 must keep that alpha in the saved image.
     */
    @Test
    public void watermarkTextKeepsTheChosenOpacity() throws Exception {
        File clip = clip(1);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        WatermarkPreviewActivity watermark = open(WatermarkPreviewActivity.class, clip, 1);
        idle(600);
        tap(watermark, R.id.add_text);
        ((EditText) watermark.findViewById(R.id.add_edittext)).setText("Hello");
        ((SeekBar) watermark.findViewById(R.id.opacityseekbar)).setProgress(128);
        // Confirm places the text; the watermark tap then asks for a name.
        tap(watermark, R.id.confirm_image);
        tap(watermark, R.id.watermark);
        saveAs("watermark_text");

        // Every pixel is scanned, and the highest alpha found is kept.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(watermark).getNextStartedActivity().getStringExtra("image_path"));
        int maxAlpha = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                // The unsigned shift takes the top byte, which is the alpha of an ARGB pixel.
                maxAlpha = Math.max(maxAlpha, saved.getPixel(x, y) >>> 24);
            }
        }
        // The brightest text pixel must have alpha 128, within 1 for rounding.
        assertEquals(128, maxAlpha, 1);
    }

    /**
     * Back during a running Canny job asks first; OK stops the job and removes the partial output.
     */
    @Test
    public void backWhileAnEffectRunsAsksThenStopsAndDeletesTheOutput() throws Exception {
        // A 30-second clip keeps the job running long enough for back to land mid-run.
        File clip = clip(30);
        // The intent is built by hand with the same extras the effect screen sends for row 7.
        Intent job = new Intent(RuntimeEnvironment.getApplication(), EffectProgressActivity.class)
                .putExtra("from_where", "video_effect").putExtra("effect_name", "t_7").putExtra("video_path", clip.getPath())
                .putExtra("video_duration", 30000).putExtra("file_name", "effect_stopped")
                .putExtra("canny_progress1", 2).putExtra("canny_progress2", 10);
        final EffectProgressActivity progress = Robolectric.buildActivity(EffectProgressActivity.class, job).setup().get();
        final File out = new File(MediaUtils.videoEffectDir, "effect_stopped.mp4");
        // Waits until the output file exists, so the job is writing when back is pressed.
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out.exists();
            }
        }, 30000);
        // Back alone only opens the confirmation dialog; the screen stays open.
        progress.onBackPressed();
        assertFalse(progress.isFinishing());
        // OK on the dialog stops the job and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertTrue(progress.isFinishing());
        // Gives the stop and delete time to run before the file is checked.
        idle(500);
        assertFalse(out.exists());
        // No player or other screen opens after a stopped job.
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
