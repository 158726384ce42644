/*
 * Holds twenty-eight mutable static int values with no methods: two upper-letter fields and 26
 * lower-letter fields, each group ascending in letter order.
 */
package app.resources2;

public abstract class LayoutIds {
    /**
     * Although declared first, the upper-letter fields hold the largest values, 2131559256 and
     * 2131559257, eight above layoutLowerZ at 2131559248, so declaration order is not value order.
     */
    public static int layoutUpperA = 2131559256;
    public static int layoutUpperB = 2131559257;
    public static int layoutLowerA = 2131558945;
    public static int layoutLowerB = 2131558946;
    public static int layoutLowerC = 2131558947;
    public static int layoutLowerD = 2131558949;
    public static int layoutLowerE = 2131558950;
    public static int layoutLowerF = 2131558957;
    public static int layoutLowerG = 2131558958;
    public static int layoutLowerH = 2131558959;
    /**
     * The lower-letter values jump from 2131558959 at layoutLowerH to 2131559214 at layoutLowerI;
     * no field holds a value in between.
     */
    public static int layoutLowerI = 2131559214;
    public static int layoutLowerJ = 2131559215;
    public static int layoutLowerK = 2131559216;
    public static int layoutLowerL = 2131559218;
    public static int layoutLowerM = 2131559219;
    public static int layoutLowerN = 2131559220;
    public static int layoutLowerO = 2131559221;
    public static int layoutLowerP = 2131559232;
    public static int layoutLowerQ = 2131559233;
    public static int layoutLowerR = 2131559234;
    public static int layoutLowerS = 2131559236;
    public static int layoutLowerT = 2131559238;
    public static int layoutLowerU = 2131559241;
    public static int layoutLowerV = 2131559242;
    public static int layoutLowerW = 2131559243;
    public static int layoutLowerX = 2131559245;
    public static int layoutLowerY = 2131559247;
    public static int layoutLowerZ = 2131559248;
}
