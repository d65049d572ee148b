/*
 * Runs trim commands built by FfmpegCommandBuilder through the FFmpeg wrapper under Robolectric,
 * then checks both the callbacks the wrapper delivers and the file the command leaves behind. The
 * shared run helper passes a fresh Recorder as the response handler and polls until onFinish sets
 * its flag. It then asserts that no callback was delivered off the main looper. Each test compares
 * the recorded event sequence and then checks the output: its length for a good trim, or its
 * absence for a missing input.
 */
package jn.app.videoallinone;

import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jn.app.videoallinone.Utils.FfmpegCommandBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FfmpegJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records the callbacks in order, and whether each ran on the main thread. */
    static class Recorder extends ExecuteBinaryResponseHandler {
        /**
         * Holds one entry per run of equal callbacks, in arrival order, so the sequence can be
         * compared as a single string.
         */
        final List<String> events = new ArrayList<>();
        boolean offMain;
        boolean finished;

        private void note(String event) {
            // Once any callback runs on a thread whose looper is not the main one, the OR keeps
            // the flag true for the rest of the job.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            // Repeats of the same callback collapse into one entry: start, progress, progress,
            // progress, success, finish is stored as [start, progress, success, finish], so the
            // tests do not depend on how many progress lines FFmpeg prints.
            if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
                events.add(event);
            }
        }

        @Override
        public void onStart() {
            note("start");
        }

        @Override
        public void onProgress(String message) {
            note("progress");
        }

        @Override
        public void onSuccess(String message) {
            note("success");
        }

        @Override
        public void onFailure(String message) {
            note("failure");
        }

        @Override
        public void onFinish() {
            note("finish");
            // Set after note, so by the time the waiting loop sees the job as finished, the
            // "finish" entry is already in the list.
            finished = true;
        }
    }

    /**
     * Starts the command on the application's FFmpeg instance and blocks until the handler reports
     * onFinish, with a 60000 limit on the wait. It fails the test if any callback ran off the main
     * thread.
     */
    private Recorder run(String[] command) throws Exception {
        final Recorder recorder = new Recorder();
        FFmpeg.getInstance(RuntimeEnvironment.getApplication()).execute(command, recorder);
        TestMedia.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.finished;
            }
        }, 60000);
        assertFalse("callback off the main thread", recorder.offMain);
        return recorder;
    }

    @Test
    public void trimBuilderRunByTheWrapperGivesTheAskedLength() throws Exception {
        File input = TestMedia.makeClip(tmp.newFile("in.mp4"), 8);
        File output = new File(tmp.getRoot(), "cut.mp4");
        // The clip is 8 seconds long; the builder gets 2000 and 3000 around the input path, so the
        // cut should be 3 seconds, accepted within 0.3 s.
        Recorder recorder = run(FfmpegCommandBuilder.buildTrimCopyArgs(2000, input.getPath(), 3000, output.getPath()));
        assertEquals("[start, progress, success, finish]", recorder.events.toString());
        assertEquals(3.0, TestMedia.duration(output), 0.3);
    }

    @Test
    public void badInputEndsInFailure() throws Exception {
        File output = new File(tmp.getRoot(), "cut.mp4");
        // The input path points at a file never created in the temporary folder, so FFmpeg must
        // fail. The handler should then see failure instead of success, and no output file may be
        // left.
        Recorder recorder = run(FfmpegCommandBuilder.buildTrimCopyArgs(0, new File(tmp.getRoot(), "missing.mp4").getPath(), 3000, output.getPath()));
        assertEquals("[start, progress, failure, finish]", recorder.events.toString());
        assertFalse(output.exists());
    }
}
