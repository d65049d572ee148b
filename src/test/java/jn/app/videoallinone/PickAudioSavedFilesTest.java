/*
 * The helpers build the data and the user's actions these screen flows need. Clips and sine-tone
 * songs are generated on disk and inserted as media store rows, and row() forces a list layout so
 * a row can be tapped. answer() plays the whole round trip for a screen started for a result: it
 * builds the screen, runs the given action, then feeds the code and intent back to the caller.
 * meanVolume reads ffmpeg's volumedetect output, so audio checks can tell the song's quiet tone
 * from the clips' louder one. Folder picks and the permission prompt are answered through
 * Robolectric's recorded requests instead of real dialogs.
 */
package jn.app.videoallinone;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jn.app.videoallinone.Activity.AddMusicPreviewActivity;
import jn.app.videoallinone.Activity.AllSongListActivity;
import jn.app.videoallinone.Activity.Play_Now_Activity;
import jn.app.videoallinone.Activity.ReplaceAudioActivity;
import jn.app.videoallinone.Activity.SaveFileGridActivity;
import jn.app.videoallinone.Activity.Save_File_Activity;
import jn.app.videoallinone.Activity.Select_Video_Activity;
import jn.app.videoallinone.Activity.Show_Cut_Preview_Activity;
import jn.app.videoallinone.Utils.ExtraKeys;
import jn.app.videoallinone.Utils.MediaUtils;
import jn.app.videoallinone.View.CrystalRangeSeekbar;
import jn.app.videoallinone.model.VideoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a video, replacing audio / adding music, and the saved-files screens, each driven from
 * the screen the app opens for it. The media store is TestMediaStore over clips made here.
 */
@RunWith(RobolectricTestRunner.class)
public class PickAudioSavedFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before each test: the fake media store is installed and both storage permissions
     * granted, so the screens load without asking.
     */
    @Before
    public void setUp() {
        TestMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The folder is a parameter so a test can put a clip inside one of the app's output folders
     * and see it on the matching saved-files tab.
     */
    private static File addVideo(File dir, String title, int seconds) throws Exception {
        File clip = TestMedia.makeClip(new File(dir, title + ".mp4"), seconds);
        TestMediaStore.addVideo(clip, seconds * 1000, "320x240");
        return clip;
    }

    /** A quiet 1 kHz song, so its sound is told apart from the clips' louder 440 Hz tone. */
    private File addSong(String title, int seconds) throws Exception {
        File song = new File(tmp.getRoot(), title + ".m4a");
        // Generates a sine at 1000 Hz for the given seconds, scaled to a quarter of full volume
        // and encoded as AAC.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000", "-t", String.valueOf(seconds),
                "-af", "volume=0.25", "-c:a", "aac", song.getPath());
        // The row carries the file path, title, length in milliseconds and album id 7, which the
        // album-art test reads back.
        ContentValues row = new ContentValues();
        row.put("_data", song.getPath());
        row.put("title", title);
        row.put("duration", seconds * 1000);
        row.put("album_id", 7);
        // Inserted through the app's own content resolver, so the song pickers and MediaUtils
        // queries find it.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return song;
    }

    /**
     * Runs ffmpeg's volumedetect on the audio only and parses the "mean_volume: -N dB" line from
     * its output; the test fails if no such line is printed.
     */
    private static double meanVolume(File file) throws Exception {
        Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(
                TestMedia.run("ffmpeg", "-nostats", "-i", file.getPath(), "-vn", "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Waits for the list's adapter, lays the list out and returns its row at pos. */
    private static View row(final RecyclerView list, int pos) throws Exception {
        // The adapter is set once loading finishes, so the helper waits for it for up to 20000.
        TestMedia.waitFor(() -> list.getAdapter() != null, 20000);
        // Measuring and laying out 480 by 1600 by hand makes the layout manager create the rows;
        // without it findViewByPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getLayoutManager().findViewByPosition(pos);
    }

    /**
     * setup() takes the screen through create, start and resume, so its views and lists are ready
     * when it returns.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * An explicit intent to the screen, carrying the option that tells it which tool it serves.
     */
    private static Intent option(Class<?> screen, String option) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(ExtraKeys.EXTRA_OPTION, option);
    }

    /** Starts the screen the activity asked for a result, lets the user act, and hands the result back. */
    private static <T extends Activity> T answer(Activity caller, Class<T> screen, ChooseRow choose) throws Exception {
        // The request must target the expected screen; the same intent then starts that screen, as
        // the system would.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T picker = start(screen, request.intent);
        choose.on(picker);
        // The action must have made the picker finish; a picker left open would mean no answer was
        // given.
        assertTrue(picker.isFinishing());
        // Whatever code and intent the picker set are delivered back to the caller unchanged,
        // including a cancel.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The record is emptied so a later getNextStartedActivity call in the test only sees
        // activities started after this answer.
        while (shadowOf(caller).getNextStartedActivity() != null) {
            // the started-activity record is shared and newest-first: drop the answered request
        }
        return picker;
    }

    /**
     * A user action on the started screen, allowed to throw so row() can be called inside a
     * lambda.
     */
    interface ChooseRow {
        void on(Activity screen) throws Exception;
    }

    /** Hands the folder picker's answer to the picker screen. */
    private static void pickFromFolder(Select_Video_Activity picker, File file) {
        // The folder menu item starts a file chooser for a result; it is answered with the chosen
        // path under "result_file_path".
        shadowOf(picker).clickMenuItem(R.id.folder);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
    }

    @Test
    public void aFilePickedOutsideTheMediaStoreKeepsItsPathAndLength() throws Exception {
        File clip = TestMedia.makeClip(tmp.newFile("loose.mp4"), 2);
        // Robolectric's retriever decodes nothing: it answers the length ffprobe reads.
        long length = Math.round(TestMedia.duration(clip) * 1000);
        // Registered with the retriever for that path so the picker reads the same length back.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
        Select_Video_Activity picker = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.CUT));
        pickFromFolder(picker, clip);

        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        VideoItem video = toPreview.getParcelableExtra("video");
        assertEquals(clip.getPath(), video.getPath());
        assertEquals("loose", video.getTitle());
        // The length comes from the file itself, since the clip has no media store row.
        assertEquals(length, video.getDuration());
        Show_Cut_Preview_Activity preview = start(Show_Cut_Preview_Activity.class, toPreview);
        // The preview's range bar starts at the full clip, so its max equals the clip's length.
        assertEquals(length, ((CrystalRangeSeekbar) preview.findViewById(R.id.ranageseekbar)).getSelectedMaxValue());
    }

    @Test
    public void anAviOpenedOutsideIsGrantedForReading() throws Exception {
        TestMedia.forgetFileProviderRoots();
        // An AVI in the external storage root, outside the temporary folder.
        File clip = TestMedia.makeClip(new File(android.os.Environment.getExternalStorageDirectory(), "saved.avi"), 2);
        Select_Video_Activity picker = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.PLAY_NOW));
        pickFromFolder(picker, clip);

        Intent view = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent goes to another app, so it must carry the read grant flag for the file's
        // URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void pickingAVideoLandsOnTheCutPreviewWithIt() throws Exception {
        File clip = addVideo(tmp.getRoot(), "beach", 4);
        Select_Video_Activity picker = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.CUT));
        // Tapping the only row in the CUT option should open the cut preview directly.
        row((RecyclerView) picker.findViewById(R.id.vedio_recycle), 0).performClick();

        Intent toPreview = shadowOf(picker).getNextStartedActivity();
        assertEquals(Show_Cut_Preview_Activity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(ExtraKeys.CUT, toPreview.getStringExtra(ExtraKeys.EXTRA_OPTION));
        VideoItem video = toPreview.getParcelableExtra("video");
        assertEquals(clip.getPath(), video.getPath());
        // The 4-second clip carries 4000 ms from its store row.
        assertEquals(4000, video.getDuration());
        Show_Cut_Preview_Activity preview = start(Show_Cut_Preview_Activity.class, toPreview);
        // 4000 ms becomes the preview bar's initial max.
        assertEquals(4000L, ((CrystalRangeSeekbar) preview.findViewById(R.id.ranageseekbar)).getSelectedMaxValue());
    }

    @Test
    public void searchNarrowsTheListByTitle() throws Exception {
        addVideo(tmp.getRoot(), "beach day", 2);
        addVideo(tmp.getRoot(), "city", 2);
        addVideo(tmp.getRoot(), "Beach night", 2);
        ActivityController<Select_Video_Activity> controller = Robolectric.buildActivity(Select_Video_Activity.class,
                option(Select_Video_Activity.class, ExtraKeys.CUT)).setup();
        RecyclerView list = controller.get().findViewById(R.id.vedio_recycle);
        row(list, 0);
        assertEquals(3, list.getAdapter().getItemCount());

        SearchView search = (SearchView) ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The surrounding spaces are trimmed and case is ignored, so " beach " matches both "beach
        // day" and "Beach night".
        search.setQuery(" beach ", false);
        assertEquals(2, list.getAdapter().getItemCount());

        // A search intent delivered to the running screen filters too; "CITY" matches "city" in
        // any case.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "CITY"));
        assertEquals(1, list.getAdapter().getItemCount());

        // An empty query brings back all three rows.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshShowsVideosAddedAfterAnEmptyStart() throws Exception {
        Select_Video_Activity picker = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.CUT));
        // Waits for the empty-state layout, so the first load has finished before the new video is
        // added.
        TestMedia.waitFor(() -> picker.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 20000);
        addVideo(tmp.getRoot(), "new", 1);
        // Refresh starts a screen for a result; answering it with OK makes the picker load again
        // and find the new row.
        shadowOf(picker).clickMenuItem(R.id.refresh);
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.vedio_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void replaceAudioWithoutLoopGivesTheVideoWithTheSongsSound() throws Exception {
        File clip = addVideo(tmp.getRoot(), "holiday", 4);
        // The song is longer than the clip, 6 s against 4 s.
        File song = addSong("tune", 6);
        ReplaceAudioActivity screen = start(ReplaceAudioActivity.class, option(ReplaceAudioActivity.class, ExtraKeys.REPLACE_AUDIO));

        screen.findViewById(R.id.add_video).performClick();
        // The video is picked through Select_Video_Activity and the answer is fed back to the
        // replace screen.
        answer(screen, Select_Video_Activity.class, s -> row((RecyclerView) s.findViewById(R.id.vedio_recycle), 0).performClick());
        screen.findViewById(R.id.add_audio).performClick();
        answer(screen, AllSongListActivity.class, s -> {
            View songRow = row((RecyclerView) s.findViewById(R.id.song_list), 0);
            // The song list is for picking: no row menu whose items would do nothing.
            assertEquals(View.GONE, songRow.findViewById(R.id.popup_menu).getVisibility());
            songRow.performClick();
        });

        screen.findViewById(R.id.merge_audio).performClick();
        Intent toPreview = shadowOf(screen).getNextStartedActivity();
        assertEquals(clip.getPath(), toPreview.getStringExtra("video_path"));
        assertEquals(song.getPath(), toPreview.getStringExtra("song_path"));
        AddMusicPreviewActivity preview = start(AddMusicPreviewActivity.class, toPreview);
        preview.findViewById(R.id.merge_btn).performClick();
        // Accepts the confirmation dialog the merge button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();

        Intent toProgress = shadowOf(preview).getNextStartedActivity();
        // The default of true makes this a real check: the loop box was left unchecked.
        assertFalse(toProgress.getBooleanExtra("is_loop", true));
        // The output path is built from the "file_name" extra inside the replace-audio folder.
        final File output = new File(MediaUtils.replaceAudioDir, toProgress.getStringExtra("file_name") + ".mp4");
        Activity progress = ProgressTest.runProgress(toProgress);
        assertEquals(Play_Now_Activity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());

        assertEquals("video,audio", TestMedia.streams(output));
        // The result lasts as long as the 4 s video, not the 6 s song.
        assertEquals(4.0, TestMedia.duration(output), 0.3);
        // The output's loudness must match the song's within 1.5 dB.
        assertEquals(meanVolume(song), meanVolume(output), 1.5);
        // The clip's own tone is more than 6 dB louder than the output, so the clip's sound is
        // gone.
        assertTrue(meanVolume(clip) - meanVolume(output) > 6);
    }

    @Test
    public void addMusicReachesItsSecuredFilterAndFails() throws Exception {
        File clip = addVideo(tmp.getRoot(), "party", 3);
        File song = addSong("song", 3);
        // The preview is opened directly with the extras the add-music flow passes, without going
        // through the pickers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMusicPreviewActivity.class)
                .putExtra("from_where", ExtraKeys.ADD_MUSIC).putExtra("video_path", clip.getPath())
                .putExtra("video_duration", 3000).putExtra("song_path", song.getPath());
        AddMusicPreviewActivity preview = start(AddMusicPreviewActivity.class, intent);
        // Checks the loop box, so the job asks for the looping variant.
        preview.findViewById(R.id.loop_check).performClick();
        preview.findViewById(R.id.merge_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent toProgress = shadowOf(preview).getNextStartedActivity();
        assertTrue(toProgress.getBooleanExtra("is_loop", false));

        File log = new File(tmp.getRoot(), "commands.txt");
        File ffmpeg = new File(tmp.getRoot(), "ffmpeg.sh");
        // A shell wrapper that appends its arguments to commands.txt and then execs the real
        // ffmpeg, so the exact command can be read afterwards.
        Files.write(ffmpeg.toPath(), ("#!/bin/sh\necho \"$@\" >> " + log + "\nexec ffmpeg \"$@\"\n").getBytes());
        ffmpeg.setExecutable(true);
        // Set only for this run and cleared in finally, so a failing run does not leave it set for
        // later tests.
        System.setProperty("ffmpeg.path", ffmpeg.getPath());
        Activity progress;
        try {
            progress = ProgressTest.runProgress(toProgress);
        } finally {
            System.clearProperty("ffmpeg.path");
        }
        // The progress screen shows the failure message in its warning text.
        assertEquals(progress.getString(R.string.fail_message), ((TextView) progress.findViewById(R.id.warning_msg)).getText().toString());
        String command = new String(Files.readAllBytes(log.toPath()));
        // The logged command must hold the clip as input and the filter_complex text built from
        // the song path and the named filter.
        assertTrue(command, command.contains("-i " + clip.getPath() + " -filter_complex amovie=" + song.getPath() + "add_music_with_loop_filter"));
        assertFalse(new File(MediaUtils.addMusicDir, toProgress.getStringExtra("file_name") + ".mp4").exists());
        // No output is left, and the failed run starts no player.
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void deletingTwoSongsAtOnceRemovesBothFiles() throws Exception {
        File one = addSong("one", 1);
        File two = addSong("two", 1);
        // The ids are looked up by file path from the rows addSong inserted.
        long[] ids = {MediaUtils.getAudioIdByPath(RuntimeEnvironment.getApplication(), one.getPath()),
                MediaUtils.getAudioIdByPath(RuntimeEnvironment.getApplication(), two.getPath())};
        // One call with both ids must report success and remove both files from disk.
        assertTrue(MediaUtils.deleteAudioFiles(RuntimeEnvironment.getApplication(), ids));
        assertFalse(one.exists());
        assertFalse(two.exists());
    }

    @Test
    public void aSongsArtComesFromItsAlbum() throws Exception {
        File song = addSong("song", 1);
        long id = MediaUtils.getAudioIdByPath(RuntimeEnvironment.getApplication(), song.getPath());
        // The art URI is built from the album id 7 that addSong stored.
        assertEquals("content://media/external/audio/albumart/7", MediaUtils.albumArtUriForTrack(7L, id).toString());
    }

    @Test
    public void savedFilesTabListsTheAddMusicOutputAndDeletesIt() throws Exception {
        File output = addVideo(new File(MediaUtils.addMusicDir), "with music", 2);
        // A second clip in the crop folder must not appear on the add-music tab.
        addVideo(new File(MediaUtils.cropVideoDir), "cropped", 2);
        SaveFileGridActivity grid = start(SaveFileGridActivity.class, new Intent());
        // Grid position 20 is passed on as "selected_position" and opens the tabs at that page.
        row((RecyclerView) grid.findViewById(R.id.savefilerecycler), 20).performClick();

        Intent toTabs = shadowOf(grid).getNextStartedActivity();
        assertEquals(20, toTabs.getIntExtra("selected_position", -1));
        Save_File_Activity tabs = start(Save_File_Activity.class, toTabs);
        ViewPager pager = tabs.findViewById(R.id.pager);
        // The page shown first is titled with the add-music string.
        assertEquals(tabs.getString(R.string.add_music), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 20)).getView();
        RecyclerView list = page.findViewById(R.id.list_video);
        View first = row(list, 0);
        // Only the clip placed in the add-music folder is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("with music", ((TextView) first.findViewById(R.id.video_title)).getText().toString());

        first.findViewById(R.id.popup_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the delete item from the row's popup menu, then confirms in the dialog that
        // follows.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.popup_song_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        assertFalse(output.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting removes the file, empties the list and shows the empty-state layout.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void aSavedFilesTabStillListsItsFilesAfterTheScreenIsRecreated() throws Exception {
        addVideo(new File(MediaUtils.cutVideoDir), "trimmed", 2);
        // recreate() after setup rebuilds the screen, so the tab must load its list again.
        ActivityController<Save_File_Activity> controller = Robolectric.buildActivity(Save_File_Activity.class,
                new Intent().putExtra("selected_position", 1)).setup().recreate();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.list_video);
        // The tab at position 1 lists the clip placed in the cut folder.
        assertEquals("trimmed", ((TextView) row(list, 0).findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void pickerRefusesFlvForEffectsAndClosesWhenStorageIsDenied() throws Exception {
        // Only a store row is added for the FLV; no file is created for it.
        TestMediaStore.addVideo(new File(tmp.getRoot(), "old.flv"), 2000, "320x240");
        Select_Video_Activity picker = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.VIDEO_EFFECT));
        row((RecyclerView) picker.findViewById(R.id.vedio_recycle), 0).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
        // An FLV picked for video effects opens nothing and shows the effect error toast.
        assertEquals(picker.getString(R.string.effect_error), PreviewJobTest.toast());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Select_Video_Activity denied = start(Select_Video_Activity.class, option(Select_Video_Activity.class, ExtraKeys.CUT));
        ShadowActivity.PermissionsRequest ask = shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // The picker asks for read permission and finishes when it is refused.
        denied.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void replaceAudioTakesOneVideoAndOneSongAndAsksForWhatIsMissing() throws Exception {
        ReplaceAudioActivity screen = start(ReplaceAudioActivity.class, option(ReplaceAudioActivity.class, ExtraKeys.ADD_MUSIC));
        // The ADD_MUSIC option sets the screen's title to the add-music string.
        assertEquals(screen.getString(R.string.add_music), ((TextView) screen.findViewById(R.id.btn_title)).getText().toString());
        screen.findViewById(R.id.merge_audio).performClick();
        // Merging with nothing picked starts nothing and shows the no-video toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.no_video_selected), PreviewJobTest.toast());

        screen.findViewById(R.id.add_video).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExtraKeys.ADD_MUSIC, toPicker.getStringExtra(ExtraKeys.EXTRA_OPTION));
        // A name that tells no type: the pick is still known as the video.
        VideoItem video = new VideoItem(1, "/x/clip", "clip", "10", 3000, "320x240");
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putExtra("video", video));
        screen.findViewById(R.id.add_video).performClick();
        // With a video already picked, add opens nothing and shows the video-selected toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.video_selected), PreviewJobTest.toast());
        screen.findViewById(R.id.merge_audio).performClick();
        assertEquals(screen.getString(R.string.no_audio_selected), PreviewJobTest.toast());

        RecyclerView picks = screen.findViewById(R.id.song_recycler);
        // Row 0 of the picks list is the video; cancelling it empties the list, and add opens the
        // picker again.
        row(picks, 0).findViewById(R.id.cancel_image).performClick();
        assertEquals(0, picks.getAdapter().getItemCount());
        screen.findViewById(R.id.add_video).performClick();
        assertEquals(Select_Video_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.add_audio).performClick();
        AllSongListActivity songs = start(AllSongListActivity.class, shadowOf(screen).getNextStartedActivity());
        // Backing out of the song list gives RESULT_CANCELED.
        songs.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(songs).getResultCode());
    }
}
