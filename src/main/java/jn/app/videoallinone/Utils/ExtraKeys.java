package jn.app.videoallinone.Utils;

/**
 * Shared string keys and values passed between screens.
 */
public class ExtraKeys {

    /**
     * Sender and receiver must both use this field for the key to match.
     */
    public static String fromWhere = "from_where";

    /**
     * The option values are distinct strings "1" to "26"; reusing one would make two choices
     * indistinguishable. These fields are not final, so assigning to one changes it for every
     * reader.
     */
    public static String option1 = "1";
    public static String option2 = "2";
    public static String option3 = "3";
    public static String option4 = "4";
    public static String option5 = "5";
    public static String option6 = "6";
    public static String option7 = "7";
    public static String option8 = "8";
    public static String option9 = "9";
    public static String option10 = "10";
    public static String option11 = "11";
    public static String option12 = "12";
    public static String option13 = "13";
    public static String option14 = "14";
    public static String option15 = "15";
    public static String option16 = "16";
    public static String option17 = "17";
    public static String option18 = "18";
    public static String option19 = "19";
    public static String option20 = "20";
    public static String option21 = "21";
    public static String option22 = "22";
    public static String option23 = "23";
    public static String option24 = "24";
    public static String option25 = "25";
    public static String option26 = "26";

    /**
     * These must stay distinct from each other and from the option values.
     */
    public static String fourCombine1 = "four_combine_1";
    public static String fourCombine2 = "four_combine_2";
    public static String fourCombine3 = "four_combine_3";
    public static String fourCombine4 = "four_combine_4";
    public static String fourCombine5 = "four_combine_5";

}
