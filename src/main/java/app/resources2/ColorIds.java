/*
 * Holds nineteen mutable static int values, with no methods; they ascend in letter order, so all
 * are distinct.
 */
package app.resources2;

public abstract class ColorIds {
    public static int colorLowerA = 2131099932;
    /**
     * colorLowerB through colorLowerI are eight consecutive values, 2131099960 to 2131099967;
     * colorLowerJ through colorLowerN form another consecutive run, 2131100578 to 2131100582.
     */
    public static int colorLowerB = 2131099960;
    public static int colorLowerC = 2131099961;
    public static int colorLowerD = 2131099962;
    public static int colorLowerE = 2131099963;
    public static int colorLowerF = 2131099964;
    public static int colorLowerG = 2131099965;
    public static int colorLowerH = 2131099966;
    public static int colorLowerI = 2131099967;
    public static int colorLowerJ = 2131100578;
    public static int colorLowerK = 2131100579;
    public static int colorLowerL = 2131100580;
    public static int colorLowerM = 2131100581;
    public static int colorLowerN = 2131100582;
    public static int colorLowerO = 2131100587;
    public static int colorLowerP = 2131100612;
    public static int colorLowerQ = 2131100639;
    public static int colorLowerR = 2131100640;
    public static int colorLowerS = 2131100643;
}
