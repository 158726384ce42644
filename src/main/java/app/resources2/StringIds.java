/*
 * Holds forty mutable static int values with no methods: fourteen upper-letter and 26 lower-letter
 * fields. None is final, so any code may reassign them.
 */
package app.resources2;

public abstract class StringIds {
    /**
     * The upper-letter values continue right after the lower-letter ones: stringLowerZ is
     * 2131952911 and stringUpperA is 2131952912. The lower group therefore holds the smaller
     * values even though it is declared second.
     */
    public static int stringUpperA = 2131952912;
    public static int stringUpperB = 2131952913;
    public static int stringUpperC = 2131952924;
    public static int stringUpperD = 2131952925;
    public static int stringUpperE = 2131952930;
    public static int stringUpperF = 2131952931;
    public static int stringUpperG = 2131952939;
    public static int stringUpperH = 2131952946;
    public static int stringUpperI = 2131952947;
    public static int stringUpperJ = 2131952948;
    public static int stringUpperK = 2131952949;
    public static int stringUpperL = 2131952950;
    public static int stringUpperM = 2131952986;
    /**
     * stringUpperN, at 2131953775, sits far beyond the rest of the upper run, which ends at
     * 2131952986 with stringUpperM.
     */
    public static int stringUpperN = 2131953775;
    public static int stringLowerA = 2131952033;
    public static int stringLowerB = 2131952043;
    public static int stringLowerC = 2131952044;
    public static int stringLowerD = 2131952045;
    public static int stringLowerE = 2131952047;
    public static int stringLowerF = 2131952178;
    public static int stringLowerG = 2131952336;
    public static int stringLowerH = 2131952804;
    public static int stringLowerI = 2131952818;
    /**
     * stringLowerJ through stringLowerN are five consecutive values, 2131952852 to 2131952856, and
     * stringLowerW through stringLowerZ run from 2131952908 to 2131952911.
     */
    public static int stringLowerJ = 2131952852;
    public static int stringLowerK = 2131952853;
    public static int stringLowerL = 2131952854;
    public static int stringLowerM = 2131952855;
    public static int stringLowerN = 2131952856;
    public static int stringLowerO = 2131952862;
    public static int stringLowerP = 2131952863;
    public static int stringLowerQ = 2131952864;
    public static int stringLowerR = 2131952866;
    public static int stringLowerS = 2131952867;
    public static int stringLowerT = 2131952868;
    public static int stringLowerU = 2131952871;
    public static int stringLowerV = 2131952899;
    public static int stringLowerW = 2131952908;
    public static int stringLowerX = 2131952909;
    public static int stringLowerY = 2131952910;
    public static int stringLowerZ = 2131952911;
}
