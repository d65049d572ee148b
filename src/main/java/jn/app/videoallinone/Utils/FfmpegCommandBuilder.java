/*
 * Builds ffmpeg command-line argument arrays for video and image edits; the caller passes them to
 * whatever runs ffmpeg, since nothing here executes anything. Each static method takes input and
 * output paths plus edit parameters and returns a fresh String[]. Millisecond times become whole
 * seconds through integer division before they go into an option or filter string. Many filter
 * graphs come from MyApplication.decryptKey by key name, sometimes with numbers appended. An
 * output extension of "mkv" selects separate audio settings, and the multi-video layouts take
 * their audio from the longest input.
 */
package jn.app.videoallinone.Utils;

import java.util.ArrayList;
import java.util.Collections;
import jn.app.videoallinone.model.VideoItem;

/**
 * Holds no fields, so the builders share no state and can be called in any order or from any
 * thread. Each call builds a new array and returns it.
 */
public class FfmpegCommandBuilder {

    /**
     * startTime and endTime are milliseconds and are only read when muteWhole is false. Both
     * branches copy the video stream, so only the audio is re-encoded.
     */
    public static String[] buildMuteAudioArgs(String inputPath, String outputPath,
                                               int startTime, int endTime, boolean muteWhole) {
        if (muteWhole) {
            // No "-af" comes before the looked-up value here, unlike the other branch, so the
            // value goes to ffmpeg as one standalone argument.
            return new String[]{"-y", "-i", inputPath,
                    MyApplication.decryptKey("mute_whole_filter"),
                    "-vcodec", "copy", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else {
            // The decrypted prefix is followed by "start,end" in whole seconds and then
            // ")':volume=0", so it must end exactly where the start value belongs. For example,
            // 1500 and 4200 ms append "1,4)':volume=0". The division is on ints,
            // so the fraction is already lost.
            return new String[]{"-y", "-i", inputPath, "-af",
                    MyApplication.decryptKey("mute_selected_filter")
                            + startTime / 1000 + ","
                            + endTime / 1000 + ")':volume=0",
                    "-vcodec", "copy", "-preset", "ultrafast", outputPath, "-hide_banner"};
        }
    }

    /**
     * Re-encodes with a fixed profile of 30 fps, a 4:3 display aspect, 48000 audio bitrate, stereo
     * at 22050 Hz, 2097k video bitrate and the mpeg4 encoder. The same profile appears in several
     * colour-filter builders below, so a change here does not carry over to them.
     */
    public static String[] buildAspectConvertArgs(String inputPath, String outputPath) {
        // The -vf value is whatever MyApplication.decryptKey returns for its key. It is used as a
        // single filter string with nothing appended.
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("swap_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Re-encodes video with mpeg4 at qscale 1 through the looked-up filter. No audio options are
     * given, so the audio is handled by ffmpeg's defaults for the output format.
     */
    public static String[] buildReverseArgs(String inputPath, String outputPath) {
        return new String[]{"-y", "-i", inputPath,
                "-vf", MyApplication.decryptKey("reverse_filter"),
                "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Remuxes without re-encoding because both streams use "copy". The output container comes from
     * the extension of outputPath, and -y lets ffmpeg overwrite an existing file.
     */
    public static String[] buildCopyArgs(String inputPath, String outputPath) {
        return new String[]{"-y", "-i", inputPath,
                "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast",
                outputPath, "-hide_banner"};
    }

    /**
     * Uses the same looked-up filter as buildReverseArgs but drops audio with -an. There is no -y
     * here, so an existing outputPath is not overwritten without a prompt.
     */
    public static String[] buildReverseVideoOnlyArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-an", "-vf", MyApplication.decryptKey("reverse_filter"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Takes a clip and a second clip, meant to be its reversed copy, and joins them through a
     * graph from the "boomerang_filter" key.
     */
    public static String[] buildBoomerangArgs(String video, String reversedVideo, String outputPath) {
        // Only the graph output labelled [v] is mapped, so the looked-up graph must define that
        // label. The result has no audio because no audio stream is mapped.
        return new String[]{"-y", "-i", video, "-i", reversedVideo,
                "-filter_complex", MyApplication.decryptKey("boomerang_filter"),
                "-map", "[v]", "-qscale", "1", "-c:v", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * All times are milliseconds: the output keeps the span from 0 to seek and the span from
     * halfSeek to duration, and drops what lies between. With seek=3000, halfSeek=7000 and
     * duration=10000, the graph keeps 0-3 s and 7-10 s and produces a 6 s clip.
     */
    public static String[] buildTrimConcatArgs(String inputPath, long seek, long halfSeek,
                                                long duration, String outputPath) {
        // Each trim and atrim is followed by setpts/asetpts=PTS-STARTPTS so both pieces start at
        // time zero. Without that, concat would keep the gap in their timestamps. The concat
        // inputs must alternate video and audio per segment ([a][c] then [b][d]) to match
        // n=2:v=1:a=1.
        return new String[]{"-i", inputPath,
                "-filter_complex",
                "[0:v]trim=start=0:end=" + seek / 1000 + ",setpts=PTS-STARTPTS[a];"
                        + "[0:v]trim=start=" + halfSeek / 1000 + ":end=" + duration / 1000 + ",setpts=PTS-STARTPTS[b];"
                        + "[0:a]atrim=start=0:end=" + seek / 1000 + ",asetpts=PTS-STARTPTS[c];"
                        + "[0:a]atrim=start=" + halfSeek / 1000 + ":end=" + duration / 1000 + ",asetpts=PTS-STARTPTS[d];"
                        + "[a][c][b][d]concat=n=2:v=1:a=1[e][f]",
                "-map", "[e]", "-map", "[f]", "-strict", " -2 ",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * start and end are milliseconds, and speed divides presentation timestamps in the middle
     * part. With speed 0.5, "setpts=PTS/0.5" doubles each timestamp and "atempo=0.5" halves the
     * audio tempo, so the span from start to end plays at half speed while the parts before and
     * after keep their pace.
     */
    public static String[] buildSlowMotionArgs(String inputPath, float speed,
                                                String outputPath, int start, int end) {
        // Only the exact lowercase text "mkv" from MediaUtils.getFileExtension picks the first
        // branch.
        boolean isMkv = MediaUtils.getFileExtension(outputPath).equals("mkv");
        if (isMkv) {
            // This graph matches the one in the other branch. The only difference is "-c:a
            // libmp3lame", which encodes the concatenated audio as MP3 for the mkv container.
            return new String[]{"-i", inputPath,
                    "-filter_complex",
                    "[0:v]trim=0:" + start / 1000 + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:v]trim=" + start / 1000 + ":" + end / 1000 + ",setpts=PTS-STARTPTS[v2];"
                            + "[0:v]trim=start=" + end / 1000 + ",setpts=PTS-STARTPTS[v3];"
                            + "[0:a]atrim=0:" + start / 1000 + ",asetpts=PTS-STARTPTS[a1];"
                            + "[0:a]atrim=" + start / 1000 + ":" + end / 1000 + ",asetpts=PTS-STARTPTS[a2];"
                            + "[0:a]atrim=start=" + end / 1000 + ",asetpts=PTS-STARTPTS[a3];"
                            + "[v2]setpts=PTS/" + speed + "[slowv];"
                            + "[a2]atempo=" + speed + "[slowa];"
                            + "[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]",
                    "-map", "[v]", "-map", "[a]",
                    "-c:a", "libmp3lame", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else {
            // The speed float is turned into text by string concatenation, so 0.5f becomes "0.5".
            // The three video parts and three audio parts are interleaved per segment as concat
            // n=3:v=1:a=1 expects.
            return new String[]{"-i", inputPath,
                    "-filter_complex",
                    "[0:v]trim=0:" + start / 1000 + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:v]trim=" + start / 1000 + ":" + end / 1000 + ",setpts=PTS-STARTPTS[v2];"
                            + "[0:v]trim=start=" + end / 1000 + ",setpts=PTS-STARTPTS[v3];"
                            + "[0:a]atrim=0:" + start / 1000 + ",asetpts=PTS-STARTPTS[a1];"
                            + "[0:a]atrim=" + start / 1000 + ":" + end / 1000 + ",asetpts=PTS-STARTPTS[a2];"
                            + "[0:a]atrim=start=" + end / 1000 + ",asetpts=PTS-STARTPTS[a3];"
                            + "[v2]setpts=PTS/" + speed + "[slowv];"
                            + "[a2]atempo=" + speed + "[slowa];"
                            + "[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]",
                    "-map", "[v]", "-map", "[a]",
                    "-preset", "ultrafast", outputPath, "-hide_banner"};
        }
    }

    /**
     * start and end are milliseconds. -t is given as a length, not as an end point, so it is end
     * minus start after both are truncated to seconds.
     */
    public static String[] buildAudioClipArgs(String inputPath, String outputPath,
                                               int start, int end) {
        // Integer division runs before widening to long. For start=2500 and end=9800 the result is
        // -ss 2 and -t 7, not 7.3.
        long startSeconds = start / 1000;
        long endSeconds = end / 1000;
        // "-map a" keeps only the input's audio streams, and "-q:a 0" requests the encoder's
        // highest variable quality setting.
        return new String[]{"-y", "-i", inputPath,
                "-ss", "" + startSeconds, "-t", "" + (endSeconds - startSeconds),
                "-q:a", "0", "-map", "a", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Copies the streams into an MPEG-TS container. The h264_mp4toannexb bitstream filter rewrites
     * H.264 from the MP4 length-prefixed layout to Annex B start codes, which MPEG-TS needs, so
     * the input video must be H.264 for this to work.
     */
    public static String[] buildMpegTsArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-c", "copy", "-bsf:v", "h264_mp4toannexb",
                "-f", "mpegts", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Scales to w by h pixels while the audio is copied unchanged. The numbers go straight into
     * "scale=w:h", so the caller decides whether they are valid.
     */
    public static String[] buildScaleArgs(String inputPath, int w, int h, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", "scale=" + w + ":" + h,
                "-acodec", "copy", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * start and duration are milliseconds, and each is truncated to whole seconds; for example
     * 12345 and 4999 give -ss 12 and -t 4.
     */
    public static String[] buildTrimCopyArgs(long start, String inputPath, long duration,
                                              String outputPath) {
        // Here -ss comes before -i, so it seeks in the input. Both streams are stream-copied, so
        // nothing is re-encoded.
        return new String[]{"-ss", "" + start / 1000, "-y",
                "-i", inputPath,
                "-t", "" + duration / 1000,
                "-vcodec", "copy", "-acodec", "copy",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Gives no codec options, so ffmpeg picks its default encoders for the container named by the
     * extension of outputPath.
     */
    public static String[] buildEncodeArgs(String inputPath, String outputPath) {
        return new String[]{"-y", "-i", inputPath,
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Re-encodes video with mpeg4 at qscale 1 through the filter under the
     * "boomerang_speed_filter" key. There is no audio option, so audio follows ffmpeg defaults.
     */
    public static String[] buildBoomerangSpeedArgs(String inputPath, String outputPath) {
        return new String[]{"-y", "-i", inputPath,
                "-filter:v", MyApplication.decryptKey("boomerang_speed_filter"),
                "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * The segment muxer cuts the output into pieces of about 6 seconds each. outputPath serves as
     * its filename template for the pieces.
     */
    public static String[] buildSegmentArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-c:v", "libx264", "-c", "copy",
                "-f", "segment", "-segment_time", "6",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Shares the 30 fps, 4:3, mpeg4 profile of buildAspectConvertArgs. Only the looked-up -vf key
     * differs.
     */
    public static String[] buildNegateArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("negate_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * fps is passed as given. startMs and durationMs are truncated to seconds, so 1500 and 4000
     * give "-ss 1 -t 4".
     */
    public static String[] buildCutAndScaleArgs(String inputPath, String fps,
                                                 int startMs, int durationMs,
                                                 int w, int h, String outputPath) {
        // Because -ss and -t follow -i, they act as output options: ffmpeg decodes from the start
        // and discards frames until the seek point, instead of jumping in the input.
        return new String[]{"-y", "-i", inputPath,
                "-r", fps,
                "-ss", "" + (startMs / 1000),
                "-t", "" + (durationMs / 1000),
                "-vf", "scale=" + w + ":" + h,
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Writes two outputs in one run, both stream-copied. Options apply to the output file that
     * follows them, so newPath gets everything before endTime and outputPath gets everything from
     * endTime on.
     */
    public static String[] buildClipArgs(String inputPath, int endTime, String newPath,
                                          String outputPath) {
        // With endTime=5400 both halves split at 5 s. The first gets "-t 5" before newPath and the
        // second gets "-ss 5" before outputPath.
        return new String[]{"-i", inputPath, "-t", "" + endTime / 1000, "-c", "copy", newPath,
                "-ss", "" + endTime / 1000, "-codec", "copy",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Drops audio and samples one frame per second (-r 1) from the selected span. This array has
     * no "-hide_banner".
     */
    public static String[] buildFrameExtractArgs(String inputPath, long startMs, long endMs,
                                                  String outputPath) {
        // Both values are truncated to seconds. startMs=2000 and endMs=6000 give "-ss 2 -t 6", and
        // -t is read as a length counted from the seek point.
        return new String[]{"-y",
                "-i", inputPath,
                "-an", "-r", "1",
                "-ss", "" + (startMs / 1000),
                "-t", "" + (endMs / 1000),
                "-preset", "ultrafast", outputPath};
    }

    /**
     * Removes every audio stream with -an and copies the video stream without re-encoding.
     */
    public static String[] buildStripAudioArgs(String inputPath, String outputPath) {
        return new String[]{"-y", "-i", inputPath,
                "-an", "-vcodec", "copy",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Same re-encode profile as buildAspectConvertArgs, with the filter from the
     * "paint_video_filter_complex" key.
     */
    public static String[] buildPaintFilterArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("paint_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * noise is appended after the looked-up prefix and followed by ":allf=u", so the prefix must
     * end right where the strength value goes. For noise=20 the -vf value is the prefix plus
     * "20:allf=u".
     */
    public static String[] buildNoiseFilterArgs(String inputPath, int noise, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("noise_filter_complex") + noise + ":allf=u",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Same fixed re-encode profile, with the filter from the "purple_video_filter_complex" key.
     */
    public static String[] buildPurpleFilterArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("purple_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * The key is spelled "cofee_video_filter_complex", and the lookup must use that exact text.
     */
    public static String[] buildCoffeeFilterArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("cofee_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Same fixed re-encode profile, with the filter from the "cold_video_filter_complex" key.
     */
    public static String[] buildColdFilterArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("cold_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Same fixed re-encode profile, with the filter from the "greenery_video_filter_complex" key.
     */
    public static String[] buildGreeneryFilterArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("greenery_video_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Differs from the mpeg4 profile: video is encoded with libx264 and audio is stream-copied.
     * Because of "-c:a copy", the "-ab", "-ac" and "-ar" options have no audio encode to act on.
     */
    public static String[] buildGrayImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("gray_image_filter_complex"),
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-c:a", "copy", "-c:v", "libx264",
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * This builder and the image builders after it pass only a graph from their key through
     * -filter_complex. Encoders and format are ffmpeg defaults for the extension of outputPath.
     */
    public static String[] buildPinkImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("pink_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildShinyImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("shiny_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildSoftImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("soft_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildThermoImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("thermo_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildCoffeeImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("cofee_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildDiamondImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("diamond_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildGoldImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("gold_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildLumaImageArgs(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath,
                "-filter_complex", MyApplication.decryptKey("luma_image_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * blurRad is appended twice, separated by a colon, after the looked-up prefix; blurRad=5
     * appends "5:5".
     */
    public static String[] buildBlurImageArgs(String inputPath, String outputPath, int blurRad) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("blur_image_filter_complex") + blurRad + ":" + blurRad,
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * The -vf value is built from three parts in order: the "noise_filter_complex" prefix, the
     * noise number, and the "noise_last_filter_complex" suffix. The noise filter from
     * buildNoiseFilterArgs is shared, but its ":allf=u" tail is replaced here.
     */
    public static String[] buildNoiseLastArgs(String inputPath, int noise, String outputPath) {
        return new String[]{"-i", inputPath,
                "-vf", MyApplication.decryptKey("noise_filter_complex") + noise
                        + MyApplication.decryptKey("noise_last_filter_complex"),
                "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Keeps the first video stream of input 0 unchanged and encodes the first audio stream of
     * input 1 to AAC. -shortest ends the output when the shorter of the two streams runs out.
     */
    public static String[] buildMergeAudioArgs(String videoPath, String audioPath,
                                                String outputPath) {
        return new String[]{"-i", videoPath, "-i", audioPath,
                "-c:v", "copy", "-c:a", "aac",
                "-map", "0:v:0", "-map", "1:a:0",
                "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    public static String[] buildAddMusicArgs(String inputPath, String audioPath,
                                              String outputPath) {
        // "-f lavfi" applies only to the next input, so anullsrc becomes input 2, a generated
        // silent audio source with no end. The looked-up graph refers to inputs 0, 1 and 2 by
        // these positions, and -shortest is what stops the endless silence from making the output
        // run forever.
        return new String[]{"-i", inputPath, "-i", audioPath,
                "-f", "lavfi", "-i", "anullsrc",
                "-filter_complex", MyApplication.decryptKey("add_music_without_loop_filter"),
                "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    /**
     * Uses only the first two entries of selectedVideos, so the list needs at least two. The
     * vstack filter puts input 0 above input 1, which requires equal widths, and output runs at 30
     * fps with libx264 video.
     */
    public static String[] buildVStackArgs(ArrayList<VideoItem> selectedVideos, String outputPath) {
        boolean isMkv = MediaUtils.getFileExtension(outputPath).equals("mkv");
        if (isMkv) {
            // Audio is mapped from the longer of the two clips. With durations 5000 and 8000 this
            // picks "1:a", and equal durations fall to the else branch and use "0:a".
            if (selectedVideos.get(0).getDuration() < selectedVideos.get(1).getDuration()) {
                // The mkv variants add "-c:a copy", which stream-copies the chosen audio instead
                // of re-encoding it.
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-r", "30", "-filter_complex", "vstack", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-r", "30", "-filter_complex", "vstack", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            // Same choice of audio source as the mkv branch, but with no audio codec option, so
            // the audio is encoded with the default for the output extension.
            if (selectedVideos.get(0).getDuration() < selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-r", "30", "-filter_complex", "vstack", "-map", "1:a",
                        "-c:v", "libx264",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-r", "30", "-filter_complex", "vstack", "-map", "0:a",
                        "-c:v", "libx264",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
    }

    /**
     * Needs at least four entries in selectedVideos and feeds them to the graph under the
     * "four_filter_complex" key in list order, as inputs 0 to 3. -shortest ends the output at the
     * shortest mapped stream.
     */
    public static String[] buildFourGridArgs(ArrayList<VideoItem> selectedVideos, String outputPath) {
        String filterComplex = MyApplication.decryptKey("four_filter_complex");
        // The audio track is taken from the input with the greatest duration
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(selectedVideos.get(0).getDuration());
        durations.add(selectedVideos.get(1).getDuration());
        durations.add(selectedVideos.get(2).getDuration());
        durations.add(selectedVideos.get(3).getDuration());
        // The checks below compare this maximum against each input in index order, so a tie goes
        // to the lowest index. Durations 4000, 9000, 9000 and 2000 give a maximum of 9000, and
        // input 1 matches first, so the result is "-map 1:a".
        int duration = Collections.max(durations);
        String ext = MediaUtils.getFileExtension(outputPath);
        if (ext.equals("mkv")) {
            // The mkv branch adds "-c:a copy" to keep the chosen audio as is. The other branch
            // lets ffmpeg encode it with the default for the extension.
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(),
                        "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(3).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            // Same chain of index checks as the mkv branch, without the audio copy option.
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(),
                        "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(3).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // Reached only if none of the re-read durations equals the maximum taken from them.
        // Callers get null and must check for it before running anything.
        return null;
    }

    /**
     * The three-input version of buildFourGridArgs: the first three entries of selectedVideos feed
     * the graph under the "two_left_one_right_filter_complex" key as inputs 0 to 2.
     */
    public static String[] buildTwoLeftOneRightArgs(ArrayList<VideoItem> selectedVideos, String outputPath) {
        String filterComplex = MyApplication.decryptKey("two_left_one_right_filter_complex");
        // The audio track is taken from the input with the greatest duration
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(selectedVideos.get(0).getDuration());
        durations.add(selectedVideos.get(1).getDuration());
        durations.add(selectedVideos.get(2).getDuration());
        // A tie for the longest duration goes to the lower index, since the branches test input 0,
        // then 1, then 2. For 6000, 6000 and 3000 the result is "-map 0:a".
        int duration = Collections.max(durations);
        String ext = MediaUtils.getFileExtension(outputPath);
        // mkv output copies the chosen audio stream with "-c:a copy", and other extensions
        // re-encode it with the default for that extension.
        if (ext.equals("mkv")) {
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            // Same selection as the mkv branch, with no audio codec option.
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // Null comes back only when no re-read duration matches the maximum, and callers must
        // handle that.
        return null;
    }

    /**
     * Builds the same argument layout and audio choice as buildFourGridArgs, with only the graph
     * key changed to "four_style_3_filter_complex". A change to one of these two builders has to
     * be made in the other as well.
     */
    public static String[] buildFourStyle3Args(ArrayList<VideoItem> selectedVideos, String outputPath) {
        String filterComplex = MyApplication.decryptKey("four_style_3_filter_complex");
        // The audio track is taken from the input with the greatest duration
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(selectedVideos.get(0).getDuration());
        durations.add(selectedVideos.get(1).getDuration());
        durations.add(selectedVideos.get(2).getDuration());
        durations.add(selectedVideos.get(3).getDuration());
        // The longest input supplies the audio, and on a tie the lowest index wins because the
        // branches are tested from 0 to 3.
        int duration = Collections.max(durations);
        String ext = MediaUtils.getFileExtension(outputPath);
        // mkv output stream-copies the chosen audio, and other extensions re-encode it.
        if (ext.equals("mkv")) {
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(),
                        "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(3).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        } else {
            // Same index-ordered selection as the mkv branch, with no audio codec option.
            if (duration == selectedVideos.get(0).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(1).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(),
                        "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(2).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            } else if (duration == selectedVideos.get(3).getDuration()) {
                return new String[]{"-i", selectedVideos.get(0).getPath(),
                        "-i", selectedVideos.get(1).getPath(),
                        "-i", selectedVideos.get(2).getPath(),
                        "-i", selectedVideos.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:v", "libx264", "-shortest",
                        "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // Reached only if no re-read duration equals the computed maximum. The caller receives
        // null in place of an argument array.
        return null;
    }
}
