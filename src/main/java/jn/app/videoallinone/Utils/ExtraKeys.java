/*
 * Holds shared string constants: one key name, a set of numeric codes with one per editing
 * operation, and five layout names for combining four videos. The fields are public static and not
 * final, so any code can reassign them.
 */
package jn.app.videoallinone.Utils;

public class ExtraKeys {

    public static String EXTRA_OPTION = "from_where";

    /**
     * Codes are distinct decimal strings "1" through "26" and are compared as text. A new
     * operation needs an unused number, since two entries with the same string cannot be told
     * apart by value.
     */
    public static String JOIN = "1";
    public static String CUT = "2";
    public static String CONVERT = "3";
    public static String OMIT = "4";
    public static String SPLIT = "5";
    public static String SPEED = "6";
    public static String VIDEO_TO_AUDIO = "7";
    public static String MUTE = "8";
    public static String EXTRACT_FRAME = "9";
    public static String RESIZE = "10";
    public static String CREATE_GIF = "11";
    public static String BOOMERANG = "12";
    public static String VIDEO_THUMBNAIL = "13";
    public static String COMBINE_VIDEO = "14";
    public static String ROTATE_VIDEO = "15";
    public static String MIRROR_EFFECT = "16";
    public static String REVERSE_VIDEO = "17";
    public static String PLAY_NOW = "18";
    public static String VIDEO_EFFECT = "19";
    public static String BLACK_AND_WHITE = "20";
    public static String VOLUME = "21";
    public static String CROP_VIDEO = "22";
    public static String REPLACE_AUDIO = "23";
    public static String ADD_MUSIC = "24";
    public static String COLOR_OVERLAY = "25";
    public static String VIDEO_WATERMARK = "26";

    /**
     * Layout names share the prefix four_combine_ and are numbered 1 to 5, unlike the numeric
     * codes above.
     */
    public static String fourCombine1 = "four_combine_1";
    public static String fourCombine2 = "four_combine_2";
    public static String fourCombine3 = "four_combine_3";
    public static String fourCombine4 = "four_combine_4";
    public static String fourCombine5 = "four_combine_5";

}
