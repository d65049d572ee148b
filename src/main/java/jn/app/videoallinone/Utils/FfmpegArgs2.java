package jn.app.videoallinone.Utils;

import java.util.ArrayList;
import java.util.Collections;

import jn.app.videoallinone.model.VideoItem;

/**
 * Builds ffmpeg argument arrays. Most builders look up their filter text with
 * MyApplication.decryptKey by name. They only append numbers or paths to that text and place it in
 * the command.
 */
public class FfmpegArgs2 {



    /**
     * Shared video tail: re-encode with mpeg4 at 30 fps and 2097 kb/s, 4:3 display aspect, stereo
     * audio at 22050 Hz and 48 kb/s. The sky, pinky, thermo, fall, gold, luma and videoFilterArgs
     * builders use the same flags and differ only in filter text.
     */
    public static String[] sharpenVideoArgs(String currentVideoPath, String outFilePath){
        String mainFilterStr = MyApplication.decryptKey("sharpen_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFilePath, "-hide_banner"};
        return commandStr;
    }

    public static String[] skyVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("sky_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] pinkyVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("pinky_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] blurImageArgs(String currentImagePath, int blurVal, String outFile){
        // The same value is appended twice after the looked-up text: blurVal 5 adds "5:5". The int
        // is written as is, so -3 adds "-3:-3".
        String filterStrValue = MyApplication.decryptKey("blur_image_filter_complex") + blurVal + ":" + blurVal;
        String[] commandStr = new String[]{"-i", currentImagePath, "-vf", filterStrValue, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] sepiaVideoArgs(String currentVideoPath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sepia_video_filter_complex");
        // -y overwrites an existing output without asking. The filter text must define the output
        // pad [color_effect]. "0:a" takes audio from the input, so an input with no audio stream
        // has nothing for that map to match. -strict experimental lets ffmpeg use experimental
        // codecs. The bitrate here is 15496k, not the 2097k used elsewhere.
        String[] commandStr = new String[]{"-y", "-i", currentVideoPath, "-strict", "experimental", "-filter_complex", filterStrValue, "-map", "[color_effect]", "-map", "0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] thermoVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("thermo_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    /**
     * Takes the filter text from the caller instead of looking it up; otherwise this is the same
     * command as sharpenVideoArgs.
     */
    public static String[] videoFilterArgs(String currentVideoPath, String mainFilterStr, String outFile){
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] fallVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("fall_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] goldVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("gold_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] lumaVideoArgs(String currentVideoPath, String outFile){
        String mainFilterStr = MyApplication.decryptKey("luma_video_filter_complex");
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }


    /**
     * The image builders pass only the filter and the preset, so ffmpeg picks the output format
     * from outFile's extension. Only this image builder passes -y, so only it overwrites an
     * existing output without a prompt.
     */
    public static String[] sepiaImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sepia_image_filter_complex");
        String[] commandStr = new String[]{"-y", "-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] purpleImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("purple_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] rainyImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("rainy_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] skyImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("sky_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] underWaterImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("under_water_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] bluishImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("bluish_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] fallImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("fall_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] greneryImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("grennery_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    public static String[] blueImageArgs(String currentImagePath, String outFile){
        String filterStrValue = MyApplication.decryptKey("blue_image_filter_complex");
        String[] commandStr = new String[]{"-i", currentImagePath, "-filter_complex", filterStrValue, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }


    /**
     * Uses -vf, a single-input filter chain, rather than -filter_complex.
     */
    public static String[] customFilterArgs(String currentImagePath, String filterStr, String outFile){
        String[] commandStr = new String[]{"-i", currentImagePath, "-vf", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }
    /**
     * Identical to customFilterArgs.
     */
    public static String[] customFilterArgsB(String currentImagePath, String filterStr, String outFile){
        String[] commandStr = new String[]{"-i", currentImagePath, "-vf", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    public static String[] cropArgs(String currentVideoPath, int width, int height, int x, int y, String outFile){
        // Appends width:height:x:y; for example 640, 480, 10, 20 gives "640:480:10:20".
        String mainFilterStr = MyApplication.decryptKey("crop_filter") + width +":"+ height + ":" + x + ":" + y;
        // Audio is copied without re-encoding; only the video passes through the filter.
        String[] commandStr = new String[]{"-i", currentVideoPath, "-vf", mainFilterStr, "-c:a", "copy", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }


    public static String[] addMusicArgs(String currentVideoPath, String musicFilePath, String outFile){
        // The music path goes right after "amovie=" inside the filter graph text, not through -i,
        // so it is escaped first. The looked-up text must produce the [a] pad that is mapped below.
        String filterStr = "amovie="+escapeFilterPath(musicFilePath) + MyApplication.decryptKey("add_music_with_loop_filter");
        // Video from input 0 is copied unchanged and audio is encoded as AAC at 256 kb/s.
        // -shortest ends the output when the shortest mapped stream ends.
        String[] commandStr = new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;

    }

    /**
     * Escapes a path for use as a filter option value inside filter graph text: first ':' and the
     * escape characters for the option value, then the graph's own special characters, so that
     * ',' ';' ':' '[' ']' and quotes stay part of the file name.
     */
    public static String escapeFilterPath(String path) {
        String value = path.replace("\\", "\\\\").replace("'", "\\'").replace(":", "\\:");
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("[", "\\[").replace("]", "\\]").replace(",", "\\,").replace(";", "\\;");
    }

    public static String[] mirrorArgs(String currentVideoPath, String outFile){
        String filterStr = MyApplication.decryptKey("mirror_video_filter_complex");
        String fileExt = MediaUtils.getFileExtension(outFile);
        // This comparison is case-sensitive, so "MKV" takes the other branch. For mkv, audio from
        // the first input is mapped and copied unchanged; otherwise ffmpeg selects and encodes
        // audio by its defaults.
        if(fileExt.equals("mkv")) {
            String[] commandStr = new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-preset", "ultrafast", outFile, "-hide_banner"};
            return commandStr;
        }else {
            String[] commandStr = new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
            return commandStr;
        }
    }

    /**
     * Needs at least three items: get(0..2) throws IndexOutOfBoundsException on fewer, and items
     * past index 2 are ignored. Audio comes from the input with the largest frame area.
     */
    public static String[] oneTopTwoBottomArgs(ArrayList<VideoItem> inputVideos, String outputFilePath){
        String filterStr = MyApplication.decryptKey("one_top_two_bottom_filter_complex");
        ArrayList<Integer> areaOfFrameArr = new ArrayList<>();
        areaOfFrameArr.add(inputVideos.get(0).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(1).getFrameArea());
        areaOfFrameArr.add(inputVideos.get(2).getFrameArea());
        // Example: areas 500, 900, 900 give maxVal 900. The checks below run from index 0, so a
        // tie picks the lower index, here input 1.
        int maxVal = Collections.max( areaOfFrameArr );
        String fileExt = MediaUtils.getFileExtension(outputFilePath);

        // mkv output copies the chosen audio as is; other outputs let ffmpeg encode it with its
        // default codec. Both branches re-encode video with libx264, and -shortest cuts the output
        // at the shortest stream.
        if(fileExt.equals("mkv")){
            if(maxVal == inputVideos.get(0).getFrameArea()) {
                // The N in "-map N:a" counts -i arguments from zero, so it matches the list index
                // of the chosen video.
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }else if(maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }else if(maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }else {
            if(maxVal == inputVideos.get(0).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }else if(maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }else if(maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }
        // maxVal comes from these same getFrameArea calls, so one branch above matches whenever
        // each call returns the same value as the first.
        return null;
    }

    public static String[] overlayImageArgs(String currentVideoPath, String outFile, String stickerFile, double time){
        // The sticker path and time follow the looked-up text, then ":t=max" is added. Java prints
        // a double with a decimal point, so 2 becomes "2.0" and 1e7 becomes "1.0E7".
        String filterStr = MyApplication.decryptKey("overlay_filter_complex") + stickerFile + "@"+ time +":t=max";
        String[] commandStr = new String[]{"-i", currentVideoPath, "-filter_complex", filterStr, "-preset", "ultrafast", outFile, "-hide_banner"};
        return commandStr;
    }

    /**
     * Same input rules and audio choice as oneTopTwoBottomArgs; only the looked-up filter text
     * differs.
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
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }

        }
        return null;
    }

    /**
     * Needs at least four items. Audio comes from whichever of the first four has the largest
     * frame area, with ties going to the lower index.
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
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }

        return null;
    }

    /**
     * Same as fourStyle2Args apart from the looked-up filter text.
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
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }else {
            if (maxVal == inputVideos.get(0).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "0:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(1).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "1:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(2).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "2:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            } else if (maxVal == inputVideos.get(3).getFrameArea()) {
                String[] commandStr = new String[]{"-i", inputVideos.get(0).getPath(), "-i", inputVideos.get(1).getPath(), "-i", inputVideos.get(2).getPath(), "-i", inputVideos.get(3).getPath(), "-filter_complex", filterStr, "-map", "3:a", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputFilePath, "-hide_banner"};
                return commandStr;
            }
        }

        return null;
    }

}
