/*
 * Drives the join and combine flows the way a user would, from the first screen to the saved file.
 * Before each test the fake media store is installed and storage permissions are granted. Clips
 * are generated into a temporary folder and registered as store rows, and the screens are built
 * with Robolectric and clicked. The save dialog is then filled in, and the progress screen is run
 * through ProgressTest.runProgress. The file handed to Play_Now_Activity is checked for length and
 * streams, and a null result stands for a failed run.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import jn.app.videoallinone.Activity.Add_Vedio_Activity;
import jn.app.videoallinone.Activity.Combine_Frame_Selection_Activity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.Save_File_Activity;
import jn.app.videoallinone.Activity.Select_Video_Activity;
import jn.app.videoallinone.Activity.Show_Progress_Activity;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.model.VideoItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinCombineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStoreAndPermissions() {
        // Has to run before any screen is built, because the pickers query the media store while
        // they are being set up.
        TestMediaStore.install();
        // Both storage permissions are granted up front, so no screen stops to request them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File clip(String title, int seconds) throws Exception {
        File file = TestMedia.makeClip(tmp.newFile(title + ".mp4"), seconds);
        // Duration is recorded in milliseconds, e.g. 3 seconds becomes 3000.
        TestMediaStore.addVideo(file, seconds * 1000, "320x240");
        return file;
    }

    /**
     * Scrolling alone does not bind the row: the main looper is idled 100 ms for a layout pass,
     * then the helper waits up to 10000 for the holder at that position to exist.
     */
    private static View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        TestMedia.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Names the result in the save dialog and returns the intent it starts. */
    private static Intent name(Activity screen, String fileName) {
        // Relies on the preceding click having opened the save dialog, so it is the latest one
        // shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.file_name)).setText(fileName);
        ask.findViewById(R.id.ok_btn).performClick();
        // Confirming the name must start the progress screen; any other target fails the test
        // here.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Show_Progress_Activity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the progress screen; returns the file it opened in Play_Now_Activity, or null after a failure. */
    private static File run(Intent toProgress) throws Exception {
        // When the progress screen started nothing, the job is taken to have failed.
        Intent play = shadowOf(ProgressTest.runProgress(toProgress)).getNextStartedActivity();
        if (play == null) {
            return null;
        }
        assertEquals(Play_Now_Activity.class.getName(), play.getComponent().getClassName());
        // The played file is read back from the "play_path" extra, so the caller can compare it
        // with the expected output folder and name.
        return new File(play.getStringExtra("play_path"));
    }

    /**
     * The frame id picks the layout; picks are row positions in the video list, tapped in order.
     * The combine button is pressed at the end, so the caller can then name the result in the
     * dialog.
     */
    private Combine_Frame_Selection_Activity combine(int frame, int... picks) throws Exception {
        Combine_Frame_Selection_Activity combine = Robolectric.buildActivity(Combine_Frame_Selection_Activity.class,
                new Intent().putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.COMBINE_VIDEO)).setup().get();
        // Tapping a frame reveals the video list, which is not laid out until the looper is idled
        // below.
        combine.findViewById(frame).performClick();
        // The next frame lays out the video list that just became visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int pick : picks) {
            // Each tap on a row's item view selects that video for the layout.
            row((RecyclerView) combine.findViewById(R.id.video_recycler), pick).findViewById(R.id.item_vedio).performClick();
        }
        combine.findViewById(R.id.combine_button).performClick();
        return combine;
    }

    /** Opens the join screen and adds the videos at the picker's rows, one pick at a time. */
    private static Add_Vedio_Activity join(int... picks) throws Exception {
        // Each pick makes a full round trip: tapping add opens Select_Video_Activity with the JOIN
        // option, a row is tapped there, and the picker's result is handed back to the join
        // screen.
        Add_Vedio_Activity join = Robolectric.buildActivity(Add_Vedio_Activity.class,
                new Intent().putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.JOIN)).setup().get();
        for (int pick : picks) {
            join.findViewById(R.id.add_video).performClick();
            Intent toPicker = shadowOf(join).getNextStartedActivity();
            assertEquals(Select_Video_Activity.class.getName(), toPicker.getComponent().getClassName());
            assertEquals(ExtraKeys.JOIN, toPicker.getStringExtra(ExtraKeys.EXTRA_OPTION));
            Select_Video_Activity picker = Robolectric.buildActivity(Select_Video_Activity.class, toPicker).setup().get();
            row((RecyclerView) picker.findViewById(R.id.vedio_recycle), pick).findViewById(R.id.item_vedio).performClick();
            // The picker must set RESULT_OK itself, otherwise the video never reaches the join
            // screen.
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            shadowOf(join).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        }
        return join;
    }

    @Test
    public void joinTwoClipsGivesOneFileAsLongAsBoth() throws Exception {
        clip("first", 3);
        clip("second", 2);
        // Picks rows 0, 1, 0, which puts first, second and first again in the join list.
        Add_Vedio_Activity join = join(0, 1, 0);
        // The third pick is cancelled again from the list.
        row((RecyclerView) join.findViewById(R.id.video_recycler), 2).findViewById(R.id.cancel_image).performClick();

        // With the third entry gone, two clips remain and the join button opens the save dialog.
        join.findViewById(R.id.join_video).performClick();
        Intent toProgress = name(join, "joined");
        assertEquals(ExtraKeys.JOIN, toProgress.getStringExtra(ExtraKeys.EXTRA_OPTION));
        ArrayList<VideoItem> list = toProgress.getParcelableArrayListExtra("video_list");
        assertEquals("first", list.get(0).getTitle());
        assertEquals("second", list.get(1).getTitle());
        assertEquals(2, list.size());
        File joined = run(toProgress);
        assertEquals(new File(MediaUtils.joinVideoDir, "joined.mp4"), joined);
        // 3 s plus 2 s gives 5 s, accepted within 0.4 s.
        assertEquals(5.0, TestMedia.duration(joined), 0.4);
        // The joined file must keep both a video and an audio stream.
        assertEquals("video,audio", TestMedia.streams(joined));
    }

    @Test
    public void aSecondJoinUnderTheSameNameIsSavedAndTitledWithANumber() throws Exception {
        clip("first", 1);
        clip("second", 1);
        // Two complete joins saved under the same name, each run to the end before the next
        // begins.
        for (int i = 0; i < 2; i++) {
            Add_Vedio_Activity join = join(0, 1);
            join.findViewById(R.id.join_video).performClick();
            run(name(join, "same"));
        }
        // Saved files, Join tab.
        Save_File_Activity tabs = Robolectric.buildActivity(Save_File_Activity.class,
                new Intent().putExtra("selected_position", 0)).setup().get();
        ViewPager pager = tabs.findViewById(R.id.pager);
        // Page 0 of the pager is the join tab; its fragment's view holds the saved-file list.
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.list_video);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.video_title)).getText().toString());
        }
        // Sorted so the check does not depend on the order in which the list shows the files.
        Collections.sort(titles);
        // The second save under "same" is titled "same1" instead of replacing the first.
        assertEquals("[same, same1]", titles.toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void combineTwoClipsSideBySideGivesOneFile() throws Exception {
        clip("left", 3);
        clip("right", 2);
        // Rows 0 and 1 go into the two-across layout, left then right.
        Intent toProgress = name(combine(R.id.frame_2_horizontal, 0, 1), "pair");
        assertEquals(ExtraKeys.COMBINE_VIDEO, toProgress.getStringExtra(ExtraKeys.EXTRA_OPTION));
        assertEquals("2horizontal", toProgress.getStringExtra("video_type"));
        ArrayList<VideoItem> list = toProgress.getParcelableArrayListExtra("selected_video_list");
        assertEquals("left", list.get(0).getTitle());
        assertEquals("right", list.get(1).getTitle());
        File combined = run(toProgress);
        assertEquals(new File(MediaUtils.combineVideoDir, "pair.mp4"), combined);
        assertEquals("video,audio", TestMedia.streams(combined));
        // The result lasts as long as the longer input: 3 s from the left clip, not the sum of 3
        // and 2.
        assertEquals(3.0, TestMedia.duration(combined), 0.4);
    }

    @Test
    public void aThreeVideoLayoutReachesItsSecuredFilterAndFails() throws Exception {
        clip("a", 2);
        clip("b", 2);
        clip("c", 2);
        // Three picks for the two-on-top, one-below layout; the run must end without a played file
        // and with no output saved.
        Intent toProgress = name(combine(R.id.frame_2_top_1_bottom, 0, 1, 2), "three");
        assertEquals("2_top_1_bottom", toProgress.getStringExtra("video_type"));
        assertNull(run(toProgress));
        assertFalse(new File(MediaUtils.combineVideoDir, "three.mp4").exists());
    }

    @Test
    public void joinNeedsTwoPicksAndCombineTakesExactlyItsLayoutsCount() throws Exception {
        clip("a", 1);
        clip("b", 1);
        clip("c", 1);
        Activity join = Robolectric.buildActivity(Add_Vedio_Activity.class,
                new Intent().putExtra(ExtraKeys.EXTRA_OPTION, ExtraKeys.JOIN)).setup().get();
        // With no videos added, the join button opens no dialog and starts no screen.
        join.findViewById(R.id.join_video).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(join).getNextStartedActivity());

        // One pick of two: no dialog.
        combine(R.id.frame_2_vertical, 0);
        // One pick on a two-video layout is too few, so pressing combine opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // A third tap on a two-video layout is not added.
        Intent toProgress = name(combine(R.id.frame_2_vertical, 2, 1, 0), "two");
        ArrayList<VideoItem> list = toProgress.getParcelableArrayListExtra("selected_video_list");
        assertEquals(2, list.size());
        assertEquals("c", list.get(0).getTitle());
        assertEquals("2vertical", toProgress.getStringExtra("video_type"));
    }
}
