/*
 * Robolectric tests that start Show_Progress_Activity with the intent extras for a cut, a split
 * and a volume job, and then check what the job produced: the durations ffprobe reads, the extras
 * of the activity it opened next, its broadcasts and the rows in the media store. Clips come from
 * the machine's ffmpeg through TestMedia. Each test runs against TestMediaStore, which grant
 * installs before every test. runProgress is the shared driver: it builds the activity and then
 * turns the main looper until the job either opens a screen or shows the failure text. Two more
 * tests open Play_Now_Activity and Play_Gif_Activity directly.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import jn.app.videoallinone.Activity.Play_Gif_Activity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.Show_Progress_Activity;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * Each test gets its own folder, which is deleted afterwards, so several tests can all use
     * "clip.mp4".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // This runs before every test because Robolectric gives each test a fresh application, and
        // that application has no providers registered.
        TestMediaStore.install();
        // Granting the permission means any runtime permission check in the activities finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the progress screen with the intent, and waits until it opens the next screen or fails. */
    static Show_Progress_Activity runProgress(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so any job begun in those
        // callbacks is already under way before the wait.
        final Show_Progress_Activity activity = Robolectric.buildActivity(Show_Progress_Activity.class, intent).setup().get();
        final TextView warning = (TextView) activity.findViewById(R.id.warning_msg);
        final String failed = activity.getString(R.string.fail_message);
        // The limit of 120000 ms (two minutes) allows for real ffmpeg encoding; waitFor fails the
        // test once it passes.
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so the tests can still take it
                // with getNextStartedActivity. A finished job therefore ends the wait, and so does
                // the failure text.
                return shadowOf(activity).peekNextStartedActivity() != null || warning.getText().toString().equals(failed);
            }
        }, 120000);
        return activity;
    }

    @Test
    public void cutWritesTheRangeAndOpensThePlayer() throws Exception {
        // At 25 fps with a keyframe every 5 frames, there is a keyframe every 0.2 s, so a cut
        // lands near the requested times.
        File clip = TestMedia.makeClip(tmp.newFile("clip.mp4"), 6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_Progress_Activity.class)
                .putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CUT).putExtra("file_name", "progress_cut")
                .putExtra("min_range", 1000L).putExtra("max_range", 4000L).putExtra("file_path", clip.getPath());
        // Asking for 1000 to 4000 ms should give 4000 - 1000 = 3000 ms, which the check below
        // expects as 3.0 s within 0.3.
        Activity activity = runProgress(intent);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play_Now_Activity.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("play_path"));
        // The output takes its name from the "file_name" extra with ".mp4" added, inside
        // MediaUtils.cutVideoDir.
        assertEquals(new File(MediaUtils.cutVideoDir, "progress_cut.mp4"), out);
        assertEquals(3.0, TestMedia.duration(out), 0.3);
        // The scan is asked for the file itself.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, and its data must be the file uri of the
        // output.
        assertEquals(Uri.fromFile(out), sent.get(sent.size() - 1).getData());
        // Building the player from the same intent checks that it accepts those extras and does
        // not finish at once.
        assertFalse(Robolectric.buildActivity(Play_Now_Activity.class, next).setup().get().isFinishing());
    }

    @Test
    public void thePlayerNamesAFileWhoseLengthItCannotRead() throws Exception {
        // Robolectric's retriever reads no duration.
        File clip = TestMedia.makeClip(new File(Environment.getExternalStorageDirectory(), "no_length.mp4"), 1);
        // The clip sits under this test's external storage root, so FileProvider's cached roots
        // from earlier tests are cleared first.
        TestMedia.forgetFileProviderRoots();
        Play_Now_Activity play = Robolectric.buildActivity(Play_Now_Activity.class, new Intent()
                .putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CUT).putExtra("play_path", clip.getPath())).setup().get();
        // The name shown is the file name without its extension.
        assertEquals("no_length", ((TextView) play.findViewById(R.id.video_name)).getText().toString());
    }

    @Test
    public void splitRegistersEachPartUnderItsOwnName() throws Exception {
        File clip = TestMedia.makeClip(tmp.newFile("clip.mp4"), 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_Progress_Activity.class)
                .putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.SPLIT).putExtra("file_path", clip.getPath())
                .putExtra("file_name_1", "part_a").putExtra("file_name_2", "part_b")
                .putExtra("split_duration", 1000).putExtra("video_duration", 4000);
        Activity activity = runProgress(intent);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // "play_path" holds the first part and "play_path_1" the second.
        assertEquals(1.0, TestMedia.duration(new File(next.getStringExtra("play_path"))), 0.3);
        assertEquals(3.0, TestMedia.duration(new File(next.getStringExtra("play_path_1"))), 0.3);
        // Sorting by title makes the result independent of the order in which the parts were
        // inserted.
        Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.TITLE}, null, null, MediaStore.Video.Media.TITLE);
        StringBuilder titles = new StringBuilder();
        while (rows.moveToNext()) {
            titles.append(rows.getString(0)).append(' ');
        }
        // Each title is followed by a space, so the expected string ends in one.
        assertEquals("part_a part_b ", titles.toString());
    }

    @Test
    public void securedFilterJobEndsInTheFailurePathAndLeavesNoFile() throws Exception {
        File clip = TestMedia.makeClip(tmp.newFile("clip.mp4"), 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_Progress_Activity.class)
                .putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.VOLUME).putExtra("file_name", "progress_volume")
                .putExtra("volume", 1.5f).putExtra("video_duration", 2000).putExtra("file_path", clip.getPath());
        // This test expects the volume job to end by showing the failure text rather than by
        // opening a screen.
        Activity activity = runProgress(intent);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.fail_message), ((TextView) activity.findViewById(R.id.warning_msg)).getText().toString());
        // The output path is the one the job would have written: the "file_name" extra with ".mp4"
        // added, in MediaUtils.videoVolumeDir.
        assertFalse(new File(MediaUtils.videoVolumeDir, "progress_volume.mp4").exists());
    }

    @Test
    public void gifViewerShowsTheGif() throws Exception {
        File gif = new File(tmp.getRoot(), "clip.gif");
        // ffmpeg picks GIF output from the ".gif" extension and writes one second of the test
        // pattern at 5 fps.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=5", "-t", "1", gif.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play_Gif_Activity.class)
                .putExtra("file_path", gif.getPath()).putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.CREATE_GIF);
        // visible() attaches the activity's window, so its views are laid out and can be drawn.
        Activity activity = Robolectric.buildActivity(Play_Gif_Activity.class, intent).setup().visible().get();
        final ImageView gifView = (ImageView) activity.findViewById(R.id.gifview);
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifView.getDrawable() != null;
            }
        }, 20000);
        assertNotNull(gifView.getDrawable());
    }
}
