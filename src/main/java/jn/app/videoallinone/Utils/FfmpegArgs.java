/*
 * Static builders return a new ffmpeg argument array on each call and keep no state of their own,
 * so they can be called in any order. Single-input video builders share one encode template: 30
 * fps, 4:3 aspect, 48000 bit/s stereo audio at 22050 Hz, and mpeg4 at 2097k. Image builders and
 * several video builders pass a filter graph with only -preset. Multi-input builders stack,
 * concatenate or tile videos from a list of VideoItem and map the sound of one input, chosen by
 * longest getDuration or largest getFrameArea. Music builders embed the music path through
 * escapeFilterPath, and an "mkv" output extension adds -c:a copy in several builders.
 */
package jn.app.videoallinone.Utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Collections;

import jn.app.videoallinone.model.VideoItem;

/**
 * Builds argument arrays for an ffmpeg command-line runner. Each array lists the inputs first,
 * then the options, then the output path. Filter strings come from MyApplication.decryptKey by key
 * name, so renaming a key changes what every caller runs.
 * Most builders look up their filter text with
 * MyApplication.decryptKey by name. They only append numbers or paths to that text and place it in
 * the command.
 */
public class FfmpegArgs {

    /**
     * Shared video template. The caller's filter goes to -vf unchecked. It is followed by 30 fps,
     * 4:3 display aspect, audio at 48000 bit/s with 2 channels at 22050 Hz, and mpeg4 video at
     * 2097k. For the same arguments it returns the same array as buildVideoFilterArgs and
     * videoFilterArgs.
     */
    public static String[] buildFilterArgs(String input, String filter, String output){
        return new String[]{"-i", input, "-vf", filter, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Same template as buildFilterArgs, with the filter looked up under
     * under_water_video_filter_complex. underWaterImageArgs reads a different key,
     * under_water_filter_complex, so the video and image results can differ.
     */
    public static String[] underWaterArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("under_water_video_filter_complex"), "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Unlike the plain template, -y lets ffmpeg overwrite an existing output file without asking,
     * and -strict experimental comes before the filter. The remaining encode settings match
     * buildFilterArgs.
     */
    public static String[] vintageArgs(String input, String output) {
        return new String[]{"-y", "-i", input, "-strict", "experimental", "-vf",
                MyApplication.decryptKey("vintage_video_filter_complex"), "-r", "30",
                "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Adds -pix_fmt yuvj422p to the template, which asks for a full-range 4:2:2 pixel format.
     * warmImageArgs sets the same format.
     */
    public static String[] warmArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("warm_video_filter_complex"),
                 "-pix_fmt", "yuvj422p", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Template builder like underWaterArgs; only the key, rain_video_filter_complex, differs. The
     * same holds for foggyArgs, ragingArgs, blueNatureArgs, bluishArgs, shinyArgs, diamondArgs and
     * softArgs below.
     */
    public static String[] rainArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("rain_video_filter_complex"), "-r", "30", "-aspect",
                "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] foggyArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("foggy_video_filter_complex"), "-r", "30",
                "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] ragingArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("raging_video_filter_complex"), "-r", "30", "-aspect", "4:3",
                "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset",
                "ultrafast", output, "-hide_banner"};
    }

    public static String[] blueNatureArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("blue_nature_video_filter_complex"), "-r", "30",
                 "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * bluishImageArgs reads bluish_image_filter_complex, so the image and video results for this
     * look come from separate texts.
     */
    public static String[] bluishArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("bluish_video_filter_complex"), "-r", "30", "-aspect",
                "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Returns the same array as buildFilterArgs; the caller's filter string is inserted as is.
     */
    public static String[] buildVideoFilterArgs(String input, String filter, String output){
        return new String[]{"-i", input, "-vf", filter, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] shinyArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("shiny_video_filter_complex"), "-r", "30",
                 "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] diamondArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("diamond_video_filter_complex"), "-r", "30",
                 "-aspect", "4:3", "-ab", "48000", "-ac", "2",
                "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] softArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("soft_video_filter_complex"), "-r", "30", "-aspect", "4:3",
                "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Reads the same key as vintageArgs but passes it through -filter_complex. No rate, aspect,
     * bitrate or codec is set, so those come from ffmpeg's defaults for the output's container.
     */
    public static String[] vintageFilterArgs(String input, String output) {
        return new String[]{"-y", "-i", input, "-filter_complex", MyApplication.decryptKey("vintage_video_filter_complex"),
                "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Image-style builder: the looked-up graph goes through -filter_complex, and nothing besides
     * -preset is fixed, so the output format follows the output file's extension. ragingMistArgs
     * through grayImageArgs have the same shape; warmImageArgs also sets a pixel format.
     */
    public static String[] paintImageArgs(String input, String output){
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("paint_image_filter_complex"),
                "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Reads raging_mist_image_filter_complex, which is separate from the
     * raging_video_filter_complex key read by ragingArgs.
     */
    public static String[] ragingMistArgs(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("raging_mist_image_filter_complex"), "-preset", "ultrafast",
                output, "-hide_banner"};
    }

    public static String[] sharpenImageArgs(String input, String output){
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("sharpen_image_filter_complex"), "-preset",
                "ultrafast", output, "-hide_banner"};
    }

    /**
     * Same short shape as the image builders, but with a video key. No codec, rate or audio option
     * is set, so ffmpeg chooses them from the output extension and its own stream selection.
     */
    public static String[] swapVideoArgs(String input, String output){
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("swap_video_filter_complex"), "-preset",
                "ultrafast", output, "-hide_banner"};
    }

    /**
     * Matches warmArgs in forcing yuvj422p, placed after the graph and before -preset.
     */
    public static String[] warmImageArgs(String input, String output) {
        return new String[]{"-i", input, "-filter_complex",MyApplication.decryptKey("warm_image_filter_complex"),
                "-pix_fmt", "yuvj422p", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] coldImageArgs(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("cold_image_filter_complex"),
                "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] foggyImageArgs(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("foggy_image_filter_complex"),
                 "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] grayImageArgs(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("gray_image_filter_complex"),
                 "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Like swapVideoArgs, this puts a video key into the short -filter_complex shape with no
     * encode settings.
     */
    public static String[] negateVideoArgs(String input, String output){
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("negate_video_filter_complex"),
                "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Returns the same array as customFilterArgs and customFilterArgsB: one -vf chain and -preset,
     * with no encode settings.
     */
    public static String[] buildSimpleVideoFilterArgs(String input, String filter, String output){
        return new String[]{"-i", input, "-vf", filter, "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The music path is pasted, escaped, into a lavfi amovie source instead of being passed with
     * -i. Video is copied unchanged, the music's first audio stream replaces the original sound,
     * and -shortest ends the output when either stream runs out.
     */
    public static String[] mergeAudioArgs(String input, String music, String output){
        // Nothing separates the escaped path from the looked-up text, so that text decides what
        // follows the file name in the lavfi source. Mapping 1:a:0 requires the source to give an
        // audio stream, and 0:v:0 requires the input to have video; ffmpeg stops when a -map
        // without '?' matches nothing.
        return new String[]{"-i", input, "-f", "lavfi", "-i", "amovie="+escapeFilterPath(music)+MyApplication.decryptKey("replace_with_loop_filter"), "-c:v", "copy", "-c:a",
                "aac", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-preset",
                "ultrafast", output, "-hide_banner"};
    }

    /**
     * The float is appended right after the looked-up text in Java's own formatting: 1.5f gives
     * "1.5", 2f gives "2.0" and 0.0001f gives "1.0E-4". No video option is set, so the video
     * stream is handled by ffmpeg's defaults for the output container.
     */
    public static String[] volumeArgs(String input, float value, String output) {
        return new String[]{"-i", input, "-af", MyApplication.decryptKey("volume_filter")+value, "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] rotateArgs(String input, String value, String output) {
        // This looked-up text begins the -vf value, and the caller's value string is appended to
        // it unchanged.
        String filterValue = MyApplication.decryptKey("rotate_filter_complex");
        // The second looked-up text sits where an option name goes, with "rotate=0" as its
        // argument. Video is re-encoded with libx264 while audio is copied, and -y overwrites an
        // existing output.
        return new String[]{"-y", "-i", input, MyApplication.decryptKey("rotate_video_metadata"), "rotate=0",
                "-vf", filterValue + value,
                "-c:v", "libx264", "-acodec", "copy", "-preset", "ultrafast",  output, "-hide_banner"};
    }

    /**
     * Only indexes 0 and 1 are used, so any extra items are ignored. With fewer than two items the
     * method throws IndexOutOfBoundsException outside the try, because a failing get(0) inside it
     * is swallowed. The sound comes from whichever of the two has the longer getDuration.
     */
    public static String[] buildHstackArgs(ArrayList<VideoItem> videoItems, String output) {
        // Created on each call and released in the finally block, whether or not a frame was read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // output size taken from the first video's frame; stays null if it can't be read
        String frameSize = null;
        // A null frame makes getHeight throw. The empty catch swallows that and leaves frameSize null.
        try {
            // Any failure here, such as an unreadable path, is caught below. Its only effect is
            // that the 1280x720 fallback is used.
            retriever.setDataSource(videoItems.get(0).getPath());
            Bitmap bitmap = retriever.getFrameAtTime();
            int height = bitmap.getHeight(), width = bitmap.getWidth();
            // A 1920x1080 frame gives "1920x1080". The value later goes to -s, which resizes the
            // stacked output: two 640x360 inputs stack to 1280x360 and are then scaled to 640x360.
            frameSize = width+"x"+height;
        }catch (Exception ex){

        }finally {
            try {
                // release can itself throw. Swallowing that keeps it from replacing the normal
                // return.
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        if (frameSize != null) {
            // String.equals is case-sensitive, so only an extension exactly equal to "mkv" adds
            // -c:a copy. Other containers re-encode the chosen audio with their defaults.
            if (MediaUtils.getFileExtension(output).equals("mkv")){
                // The test is strict less-than. With durations 5000 and 8000 the second input's
                // audio (1:a) is mapped, and on a tie the first input's audio (0:a) is used. The
                // mapped input must have an audio stream, since 1:a or 0:a is given without '?'.
                if (videoItems.get(0).getDuration() < videoItems.get(1).getDuration()){
                    return new String[]{"-i", videoItems.get(0).getPath(), "-i", videoItems.get(1).getPath(), "-pix_fmt", "yuv420p",
                            "-s", frameSize, "-filter_complex", "[0:v][1:v]hstack[v]", "-map", "[v]", "-map","1:a", "-c:a", "copy", "-preset", "ultrafast",
                            output, "-hide_banner"};
                }else {
                    return new String[]{"-i", videoItems.get(0).getPath(), "-i", videoItems.get(1).getPath(), "-pix_fmt", "yuv420p",
                            "-s", frameSize, "-filter_complex", "[0:v][1:v]hstack[v]", "-map", "[v]", "-map","0:a", "-c:a", "copy", "-preset", "ultrafast",
                            output, "-hide_banner"};
                }
            }else if(videoItems.get(0).getDuration() < videoItems.get(1).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(), "-i", videoItems.get(1).getPath(), "-pix_fmt", "yuv420p",
                        "-s", frameSize, "-filter_complex", "[0:v][1:v]hstack[v]", "-map", "[v]", "-map","1:a", "-preset", "ultrafast",
                        output, "-hide_banner"};
            }else {
                return new String[]{"-i", videoItems.get(0).getPath(), "-i", videoItems.get(1).getPath(), "-pix_fmt", "yuv420p",
                        "-s", frameSize, "-filter_complex", "[0:v][1:v]hstack[v]", "-map", "[v]", "-map","0:a", "-preset", "ultrafast",
                        output, "-hide_banner"};
            }
        }else {
            // Fallback when no frame size was read: a fixed 1280x720 size, the hstack filter with
            // unlabeled pads, and no -map, so ffmpeg's default stream selection decides which
            // audio, if any, is kept.
            return new String[]{"-i", videoItems.get(0).getPath(), "-i", videoItems.get(1).getPath(), "-pix_fmt", "yuv420p",
                    "-s", "1280x720", "-filter_complex", "hstack", "-preset", "ultrafast",
                    output, "-hide_banner"};
        }
    }

    public static String[] videoThumbArgs(String input, String output) {
        return new String[]{"-i", input, "-vf", MyApplication.decryptKey("video_thumb_filter"), "-frames:v", "1", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Concatenates every item in list order. Each video is scaled to 1080x720 with square pixels
     * so the concat filter gets matching segments. Every input must have an audio stream, because
     * each [i:a] pad is referenced. An empty list gives no inputs and a concat=n=0 graph.
     */
    public static String[] concatArgs(ArrayList<VideoItem> videoItems, String output) {
        ArrayList<String> args = new ArrayList<>();
        String vidStr = "";
        String audStr = "";
        for (int i = 0; i < videoItems.size(); i++) {
            args.add("-i");
            args.add(videoItems.get(i).getPath());
            // For i = 0 this adds "[0:v]scale=1080x720,setsar=1:1[v0];". The trailing semicolon
            // separates it from the next chain or from the concat part.
            vidStr += "[" + i + ":v]scale=1080x720,setsar=1:1" + "[v"+ i + "];";
            // Builds the interleaved pad list concat expects, video then audio for each segment:
            // two items give "[v0][0:a][v1][1:a]".
            audStr += "[v" + i + "][" + i +":a]";
        }
        args.add("-strict");
        args.add("experimental");
        args.add("-filter_complex");
        // With two items the full graph is
        // "[0:v]scale=1080x720,setsar=1:1[v0];[1:v]scale=1080x720,setsar=1:1[v1];[v0][0:a][v1][1:a]concat=n=2:v=1:a=1".
        // n must equal the number of segment pairs listed.
        args.add(vidStr + audStr + "concat=n=" + videoItems.size() + ":v=1:a=1");
        args.add("-ab");
        args.add("48000");
        args.add("-ac");
        args.add("2");
        args.add("-ar");
        args.add("22050");
        // The output size repeats the scale target, so -s leaves the concatenated frames at
        // 1080x720.
        args.add("-s");
        args.add("1080x720");
        args.add("-r");
        args.add("30");
        args.add("-vcodec");
        args.add("mpeg4");
        args.add("-c:a");
        args.add("aac");
        args.add("-b");
        args.add("2097k");
        args.add("-preset");
        args.add("ultrafast");
        args.add(output);
        args.add("-hide_banner");
        return args.toArray(new String[args.size()]);
    }

    public static String[] overlayArgs(String input, String output, String color, double opacity) {
        return new String[]{"-i", input, "-filter_complex", MyApplication.decryptKey("overlay_filter_complex")+color+"@"+opacity+":t=max", "-vcodec", "mpeg4", "-c:a", "copy",
                "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Needs at least three items and uses the first three. The sound of the longest input by
     * getDuration is mapped, and because the if chain tests index 0 first, a tie goes to the
     * lowest index. The looked-up graph supplies the video, encoded with libx264, and -shortest
     * stops the output at the shortest stream.
     */
    public static String[] twoTopOneBottomArgs(ArrayList<VideoItem> videoItems, String outputFile) {
        String filterComplex = MyApplication.decryptKey("two_top_one_bottom_filter_complex");

        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());

        // Collections.max is unboxed to int, so the == tests below compare numbers, not Integer
        // references. Since max is one of the three values, one branch matches whenever
        // getDuration returns the same value on each call.
        int max = Collections.max(durations);
        // Only this mkv branch adds -c:a copy; the else branch builds the same arrays without that
        // option.
        if (MediaUtils.getFileExtension(outputFile).equals("mkv")){
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }
        }else {
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }
        }
        // Reached only if none of the three getDuration values read again equals max, which needs
        // a value that changed between calls. Callers then receive null rather than an array.
        return null;
    }


    /**
     * Four-input form of twoTopOneBottomArgs. It needs at least four items, maps the audio of the
     * longest by getDuration with ties going to the lowest index, and adds -c:a copy only for mkv.
     */
    public static String[] fourStyle1Args(ArrayList<VideoItem> videoItems, String outputFile) {
        String filterComplex = MyApplication.decryptKey("four_style_1_filter_complex");


        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());
        durations.add(videoItems.get(3).getDuration());

        int max = Collections.max(durations);

        if (MediaUtils.getFileExtension(outputFile).equals("mkv")){
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(3).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }
        }else {
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a",  "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a",  "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a",  "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(3).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a",  "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }
        }
        // As in twoTopOneBottomArgs, null results only when no getDuration value matches max on
        // the second read.
        return null;
    }


    /**
     * Same as fourStyle1Args except for the filter key.
     */
    public static String[] fourStyle4Args(ArrayList<VideoItem> videoItems, String outputFile) {
        // The key spells the number as a word, four_style_four_filter_complex, while the other
        // four-video layouts use digits.
        String filterComplex = MyApplication.decryptKey("four_style_four_filter_complex");

        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());
        durations.add(videoItems.get(3).getDuration());

        int max = Collections.max(durations);
        if (MediaUtils.getFileExtension(outputFile).equals("mkv")){
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(3).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:a", "copy", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }
        }else {
            if (max == videoItems.get(0).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "0:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "1:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(2).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "2:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }else if(max == videoItems.get(3).getDuration()){
                return new String[]{"-i", videoItems.get(0).getPath(),"-i", videoItems.get(1).getPath(),"-i", videoItems.get(2).getPath(), "-i", videoItems.get(3).getPath(), "-filter_complex", filterComplex,
                        "-map", "3:a", "-c:v","libx264", "-shortest", "-preset", "ultrafast", outputFile, "-hide_banner"};
            }

        }
        return null;
    }

    /**
     * Takes two inputs, the video and the watermark image. The looked-up graph must produce a pad
     * named [v], and the first input must have audio, since 0:a is mapped without '?'. Audio is
     * re-encoded to aac and video to libx264 at crf 25 in yuv420p. Unlike most builders, the
     * output path is the last element and -hide_banner is absent.
     */
    public static String[] watermarkArgs(String input, String watermark, String output){
        return new String[]{"-i", input, "-i", watermark, "-filter_complex", MyApplication.decryptKey("watermark_filter_complex"),
                "-map", "[v]", "-map", "0:a", "-preset", "ultrafast", "-vcodec", "libx264", "-acodec", "aac", "-crf", "25",
                "-pix_fmt", "yuv420p", output};
    }

    /**
     * Same template as buildFilterArgs. skyVideoArgs, pinkyVideoArgs, thermoVideoArgs,
     * fallVideoArgs, goldVideoArgs and lumaVideoArgs differ from it only in the key read.
     */
    public static String[] sharpenVideoArgs(String currentVideoPath, String outFilePath){
        String mainFilterStr = MyApplication.decryptKey("sharpen_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFilePath, "-hide_banner"};
    }

    public static String[] skyVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("sky_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] pinkyVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("pinky_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * Uses the video template despite its image parameter. blurVal is appended twice, so 5 adds
     * "5:5" after the looked-up text, and the output still gets mpeg4, 30 fps and the audio
     * settings.
     */
    public static String[] blurImageArgs(String currentImagePath, int blurVal, String outFile){
        String filterStrValue = MyApplication.decryptKey("blur_image_filter_complex") + blurVal + ":" + blurVal;
        return new String[]{"-i", currentImagePath, "-vf", filterStrValue, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * The graph must label its result [color_effect]. That pad and the input's audio are both
     * mapped, so an input without audio stops ffmpeg. -y overwrites, and the video bitrate is
     * 15496k instead of the template's 2097k.
     */
    public static String[] sepiaVideoArgs(String currentVideoPath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sepia_video_filter_complex");
        return new String[]{"-y", "-i", currentVideoPath, "-strict", "experimental", "-filter_complex", filterStrValue, "-map", "[color_effect]", "-map", "0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] thermoVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("thermo_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * Same array as buildFilterArgs for the same arguments; the filter comes from the caller.
     */
    public static String[] videoFilterArgs(String currentVideoPath, String mainFilterStr, String outFile){
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] fallVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("fall_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] goldVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("gold_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] lumaVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("luma_video_filter_complex");
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
    }


    /**
     * Among the builders whose key ends in _image_filter_complex, only this one passes -y, so only
     * it overwrites an existing output without asking.
     */
    public static String[] sepiaImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sepia_image_filter_complex");
        return new String[]{"-y", "-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * purpleImageArgs through blueImageArgs share this shape and differ only in the key read.
     */
    public static String[] purpleImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("purple_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] rainyImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("rainy_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] skyImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sky_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] underWaterImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("under_water_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] bluishImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("bluish_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    public static String[] fallImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("fall_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] greeneryImageArgs(String currentImagePath, String outFile){
        // The key is read exactly as spelled here, grennery_image_filter_complex.
        String filterStrValue = MyApplication.decryptKey("grennery_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    public static String[] blueImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("blue_image_filter_complex");
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
    }


    public static String[] customFilterArgs(String currentImagePath, String filterStr, String outFile){
        return new String[]{"-i", currentImagePath, "-vf", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
    }
    /**
     * Returns an array identical to customFilterArgs; the caller's chain is used unchecked.
     */
    public static String[] customFilterArgsB(String currentImagePath, String filterStr, String outFile){
        return new String[]{"-i", currentImagePath, "-vf", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * Crop values are joined with colons after the looked-up text: width 640, height 360, x 10 and
     * y 20 add "640:360:10:20". No bounds are checked here. Audio is copied, while video is
     * re-encoded with the container's default codec.
     */
    public static String[] cropArgs(String currentVideoPath, int width, int height, int x, int y, String outFile){
        String mainFilterStr = MyApplication.decryptKey("crop_filter") + width +":"+ height + ":" + x + ":" + y;
        return new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-c:a", "copy", "-preset", "ultrafast", outFile, "-hide_banner"};
    }


    public static String[] addMusicArgs(String currentVideoPath, String musicFilePath, String outFile){
        // The music path goes right after "amovie=" inside the filter graph text, not through -i,
        // so it is escaped first. The looked-up text must produce the [a] pad that is mapped below.
        String filterStr = "amovie="+escapeFilterPath(musicFilePath) + MyApplication.decryptKey("add_music_with_loop_filter");
        // Video is copied, so -preset has no video encoder to affect. Only the [a] pad is encoded,
        // as aac at 256k, and -shortest ends the file with the shorter of video and music.
        return new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", "-preset", "ultrafast", outFile, "-hide_banner"};

    }

    /**
     * Escapes a path for use as a filter option value inside filter graph text: first ':' and the
     * escape characters for the option value, then the graph's own special characters, so that
     * ',' ';' ':' '[' ']' and quotes stay part of the file name.
     */
    public static String escapeFilterPath(String path) {
        // First level: backslash, quote and colon are escaped for the option value, so
        // "/m/a:b.mp3" becomes "/m/a\:b.mp3". Backslashes are doubled first so that the escapes
        // this step adds are not doubled again within it.
        String value = path.replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:");
        // The second level re-escapes the whole result for the graph text. The backslash from the
        // first level is doubled, giving "/m/a\\:b.mp3". Brackets, commas and semicolons get one
        // backslash, so "x,y" becomes "x\,y". A null path throws NullPointerException at the first
        // replace.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("[", "\\[").replace("]", "\\]").replace(",", "\\,").replace(";", "\\;");
    }

    public static String[] mirrorArgs(String currentVideoPath, String outFile){
        String filterStr = MyApplication.decryptKey("mirror_video_filter_complex");
        String fileExt = MediaUtils.getFileExtension(outFile);
        // For mkv the input's audio is mapped and copied, so the input must have audio. Other
        // extensions leave stream choice and codecs to ffmpeg.
        if(fileExt.equals("mkv")) {
            return new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", outFile, "-hide_banner"};
        }else {
            return new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
        }
    }

    /**
     * Needs at least three items. Unlike the duration-based layouts, the sound comes from the
     * input with the largest getFrameArea, with ties going to the lowest index. -shortest still
     * ends the output at the shortest stream.
     */
    public static String[] oneTopTwoBottomArgs(ArrayList<VideoItem> inputVideos, String outputFilePath){
        String filterStr = MyApplication.decryptKey("one_top_two_bottom_filter_complex");
        ArrayList<Integer> areaOfFrameArr = new ArrayList<>();
        areaOfFrameArr.add(inputVideos.get(0).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(1).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(2).getFrameArea());
        // maxVal is an unboxed int, so each == compares values. A branch always matches unless
        // getFrameArea returns different values across calls, which is the only way to reach the
        // null at the end.
        int maxVal = Collections.max( areaOfFrameArr );
        String fileExt = MediaUtils.getFileExtension(outputFilePath);

        if(fileExt.equals("mkv")){
            if(maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }else if(maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }else if(maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }else {
            if(maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }else if(maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }else if(maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }
        return null;
    }

    public static String[] overlayImageArgs(String currentImagePath, String outFile, String color, double opacity){
        // The colour and opacity follow the looked-up text, then ":t=max" is added. Java prints
        // a double with a decimal point, so 2 becomes "2.0" and 1e7 becomes "1.0E7".
        String filterStr = MyApplication.decryptKey("overlay_filter_complex") + color + "@"+ opacity +":t=max";
        return new String[]{"-i", currentImagePath, "-filter_complex", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
    }

    /**
     * Same selection and argument shape as oneTopTwoBottomArgs; only the key,
     * one_left_two_right_filter_complex, differs.
     */
    public static String[] oneLeftTwoRightArgs(ArrayList<VideoItem> inputVideos, String outputFilePath){
        String filterStr = MyApplication.decryptKey("one_left_two_right_filter_complex");
        ArrayList<Integer> areaOfFrameArr = new ArrayList<>();
        areaOfFrameArr.add(inputVideos.get(0).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(1).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(2).getFrameArea());
        int maxVal = Collections.max( areaOfFrameArr );

        String fileExt = MediaUtils.getFileExtension(outputFilePath);
        if(fileExt.equals("mkv")) {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }

        }
        return null;
    }

    /**
     * Four-input version of the frame-area choice. It needs at least four items, maps the audio of
     * the largest getFrameArea with ties going to the lowest index, and adds -c:a copy only for
     * mkv.
     */
    public static String[] fourStyle2Args(ArrayList<VideoItem> inputVideos, String outputFilePath){
        String filterStr = MyApplication.decryptKey("four_style_2_filter_complex");

        ArrayList<Integer> areaOfFrameArr = new ArrayList<>();
        areaOfFrameArr.add(inputVideos.get(0).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(1).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(2).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(3).getFrameArea());
        int maxVal = Collections.max( areaOfFrameArr );
        String fileExt = MediaUtils.getFileExtension(outputFilePath);
        if(fileExt.equals("mkv")) {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }

        return null;
    }

    /**
     * Identical to fourStyle2Args apart from the key four_style_5_filter_complex.
     */
    public static String[] fourStyle5Args(ArrayList<VideoItem> inputVideos, String outputFilePath){
        String filterStr = MyApplication.decryptKey("four_style_5_filter_complex");
        ArrayList<Integer> areaOfFrameArr = new ArrayList<>();
        areaOfFrameArr.add(inputVideos.get(0).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(1).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(2).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(3).getFrameArea());
        int maxVal = Collections.max( areaOfFrameArr );
        String fileExt = MediaUtils.getFileExtension(outputFilePath);
        if(fileExt.equals("mkv")) {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                return new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
            }
        }

        // null is returned only if no getFrameArea value equals maxVal when read again.
        return null;
    }

}
