/*
 * Robolectric tests walk the boomerang screens with real media files and FFmpeg: capture a clip,
 * preview it and name the output, then build it on the progress screen. Screens are chained by
 * taking the intent each one starts and building the next activity from it, so the extras each
 * screen passes are checked along the way. Before each test the capture and output folders are
 * emptied, so folder listings show only what that test wrote. Other tests cover the capture
 * timer's ticks, the storage-denial alert that leads to app settings, the preview's name check and
 * back-delete, and cancelling a running build.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jn.app.videoallinone.Activity.Boomerang_Activity;
import jn.app.videoallinone.Activity.Capture_Boomerang_Video_Activity;
import jn.app.videoallinone.Activity.Show_Boomerang_Progress_Activity;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.MyEditText;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoomerangTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyTheBoomerangFolders() {
        // Only files directly inside each folder are deleted; a folder that does not exist yields
        // a null listing and is skipped as empty.
        for (String dir : new String[]{MediaUtils.boomerangCaptureDir, MediaUtils.boomerangDir}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    private static List<String> names(String dir) {
        String[] names = new File(dir).list();
        // A missing folder reads as an empty list, so size checks work whether or not the folder
        // was ever created.
        return names == null ? new ArrayList<String>() : Arrays.asList(names);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void captureThenPreviewThenBuildReachesTheSecuredFilterAndFails() throws Exception {
        // Granting storage up front lets the capture click start recording at once instead of
        // asking, unlike the denial test below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Capture_Boomerang_Video_Activity capture =
                Robolectric.buildActivity(Capture_Boomerang_Video_Activity.class, new Intent()).setup().get();
        capture.findViewById(R.id.btnCapture).performClick();
        // Three seconds pass; the camera stops itself at the 2 s cap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        final ShadowActivity capturing = shadowOf(capture);
        // The hand-off to the preview screen can come after the looper has advanced, so the test
        // waits up to 30 s; peek leaves the intent in place for the next line.
        TestMedia.waitFor(() -> capturing.peekNextStartedActivity() != null, 30000);
        Intent toPreview = capturing.getNextStartedActivity();
        assertEquals(Boomerang_Activity.class.getName(), toPreview.getComponent().getClassName());
        assertTrue(capture.isFinishing());
        File clip = new File(toPreview.getStringExtra("video_path"));
        // The capture always lands at a fixed name in the capture folder and reports the 2000 ms
        // cap as its duration; the real file's length is allowed 0.2 s of slack.
        assertEquals(new File(MediaUtils.boomerangCaptureDir, "captured_video.mp4"), clip);
        assertEquals("captured_video", toPreview.getStringExtra("video_title"));
        assertEquals(2000, toPreview.getIntExtra("video_duration", 0));
        assertEquals(2.0, TestMedia.duration(clip), 0.2);
        assertEquals("video,audio", TestMedia.streams(clip));

        // The intent the capture screen started is reused as the preview's own intent, so its
        // extras reach the preview unchanged.
        Boomerang_Activity preview = Robolectric.buildActivity(Boomerang_Activity.class, toPreview).setup().get();
        preview.findViewById(R.id.boomrang_fl_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((MyEditText) ask.findViewById(R.id.file_name)).setText("bounce");
        ask.findViewById(R.id.ok_btn).performClick();
        // The build screen gets the typed name as file_name, the clip path moved from video_path
        // to file_path, and the same duration.
        Intent toBuild = shadowOf(preview).getNextStartedActivity();
        assertEquals(Show_Boomerang_Progress_Activity.class.getName(), toBuild.getComponent().getClassName());
        assertEquals("bounce", toBuild.getStringExtra("file_name"));
        assertEquals(clip.getPath(), toBuild.getStringExtra("file_path"));
        assertEquals(2000, toBuild.getIntExtra("video_duration", 0));

        final Show_Boomerang_Progress_Activity build =
                Robolectric.buildActivity(Show_Boomerang_Progress_Activity.class, toBuild).setup().get();
        // The build runs FFmpeg, so the test allows up to 60 s for the failure layout to appear.
        TestMedia.waitFor(() -> build.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE, 60000);
        assertEquals(View.GONE, build.findViewById(R.id.progressbar).getVisibility());
        // Pass 1 (strip audio) ran; pass 2's secured reverse filter failed in FFmpeg and its file is gone.
        assertEquals(Arrays.asList("boomerang_mute_video.mp4"), names(MediaUtils.boomerangDir));
        File mute = new File(MediaUtils.boomerangDir, "boomerang_mute_video.mp4");
        assertEquals("video", TestMedia.streams(mute));
        assertEquals(2.0, TestMedia.duration(mute), 0.2);
        // A failed build starts no further screen.
        assertNull(shadowOf(build).getNextStartedActivity());
    }

    @Test
    public void captureTimerReportsElapsedTimeEvery100msAndEndsAtTheFullDuration() {
        Capture_Boomerang_Video_Activity capture =
                Robolectric.buildActivity(Capture_Boomerang_Video_Activity.class, new Intent()).setup().get();
        final List<Integer> heard = new ArrayList<>();
        // capture.new binds the inner timer to this activity; the subclass records every progress
        // value it reports.
        capture.new ProgressCountDownTimer(2000) {
            @Override
            public void onProgress(int progress) {
                heard.add(progress);
            }
        }.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms the latest value is 600, so ticks report elapsed milliseconds on each 100
        // ms step.
        assertEquals(Integer.valueOf(600), heard.get(heard.size() - 1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Twenty ticks (0, 100, ..., 1900) plus the onFinish report of 2000 make 21 values; idling
        // 2 more seconds is enough to pass the 2000 ms end.
        assertEquals(21, heard.size());
        assertEquals(Integer.valueOf(0), heard.get(0));
        assertEquals(Integer.valueOf(1900), heard.get(19));
        // onFinish reports the whole duration, so the bar fills.
        assertEquals(Integer.valueOf(2000), heard.get(20));
    }

    @Test
    public void storageDenialShowsTheAlertThenOpensTheAppSettings() {
        Capture_Boomerang_Video_Activity capture =
                Robolectric.buildActivity(Capture_Boomerang_Video_Activity.class, new Intent()).setup().get();
        // Without a grant, the capture click requests storage permission instead of recording.
        capture.findViewById(R.id.btnCapture).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
        assertEquals(1014, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The test delivers the denial itself by calling the activity's result handler with the
        // same request code.
        capture.onRequestPermissionsResult(1014, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.record_permission_alert), text(alert, R.id.message_text));
        alert.findViewById(R.id.ok_text).performClick();
        // Running queued main-thread work lets the OK click's effect happen before the started
        // intent is read.
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(capture).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own details through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds produce no captured file, so nothing was recorded after the denial.
        assertEquals(0, names(MediaUtils.boomerangCaptureDir).size());
    }

    @Test
    public void previewRefusesAnEmptyNameAndBackDeletesTheCapture() throws Exception {
        // The clip is placed at the capture folder's fixed name, the file the back arrow is
        // expected to delete.
        File clip = TestMedia.makeClip(new File(MediaUtils.boomerangCaptureDir, "captured_video.mp4"), 1);
        Intent intent = new Intent().putExtra("video_path", clip.getPath()).putExtra("video_duration", 2000)
                .putExtra("video_title", "captured_video");
        ActivityController<Boomerang_Activity> controller = Robolectric.buildActivity(Boomerang_Activity.class, intent).setup();
        Boomerang_Activity preview = controller.get();
        // Leaving for another app pauses the preview; coming back plays it on.
        SimpleExoPlayer player = (SimpleExoPlayer) PreviewJobTest.field(preview, "player");
        // Pausing the activity stops playback and resuming sets it playing again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        preview.findViewById(R.id.boomrang_fl_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The name prompt starts pre-filled with the app name followed by a space.
        assertTrue(text(ask, R.id.file_name).startsWith(app.getString(R.string.app_name) + " "));
        ((MyEditText) ask.findViewById(R.id.file_name)).setText("");
        // With an empty name, OK shows the error text, keeps the dialog open and starts no screen.
        ask.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.error_message_text).getVisibility());
        assertTrue(ask.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // Cancel closes the prompt; the back arrow then deletes the capture and finishes the
        // preview.
        ask.findViewById(R.id.cancel_btn).performClick();
        preview.findViewById(R.id.back_arrow).performClick();
        assertFalse(clip.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backWhileBuildingAsksAndYesDropsTheJob() throws Exception {
        // The clip sits in a temporary folder, outside the capture folder, since only the build
        // uses it.
        File clip = TestMedia.makeClip(tmp.newFile("clip.mp4"), 1);
        // A long command ahead in FFmpeg's queue keeps pass 1 waiting, so the build is surely running.
        FFmpeg blocker = FFmpeg.getInstance(app);
        // -re reads input at its real rate and anullsrc is silent audio, so this 60 s run to the
        // null muxer keeps FFmpeg busy for about a minute.
        blocker.execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "60", "-f", "null", "-"},
                new ExecuteBinaryResponseHandler());
        Intent intent = new Intent().putExtra("file_name", "bounce").putExtra("file_path", clip.getPath())
                .putExtra("video_duration", 1000);
        Show_Boomerang_Progress_Activity build =
                Robolectric.buildActivity(Show_Boomerang_Progress_Activity.class, intent).setup().get();
        // Back during a build asks first; OK on that alert finishes the screen.
        build.findViewById(R.id.back_arrow).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_process_alert), text(ask, R.id.message_text));
        ask.findViewById(R.id.ok_text).performClick();
        assertTrue(build.isFinishing());

        // After killing the blocker, a quick -version command is queued and awaited, so any job
        // still queued has had its turn before the folder is checked.
        blocker.killRunningProcesses();
        // A one-element array lets the anonymous handler set the flag that the lambda reads.
        final boolean[] drained = {false};
        FFmpeg.getInstance(app).execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onFinish() {
                drained[0] = true;
            }
        });
        TestMedia.waitFor(() -> drained[0], 30000);
        // An empty output folder shows the dropped build never wrote its first pass.
        assertEquals(0, names(MediaUtils.boomerangDir).size());
    }
}
