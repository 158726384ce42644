package app.resources;

public abstract class LayoutIds {
    /**
     * Non-final, so other classes load these values at run time instead of inlining them; values
     * ascend through the lower-case run.
     */
    public static int layoutIdLowerA = 2131558446;
    public static int layoutIdLowerB = 2131558448;
    public static int layoutIdLowerC = 2131558449;
    public static int layoutIdLowerD = 2131559127;
    public static int layoutIdLowerE = 2131559129;
    public static int layoutIdLowerF = 2131559130;
    public static int layoutIdLowerG = 2131559131;
    public static int layoutIdLowerH = 2131559132;
    public static int layoutIdLowerI = 2131559148;
    public static int layoutIdLowerJ = 2131559149;
    public static int layoutIdLowerK = 2131559150;
    public static int layoutIdLowerL = 2131559151;
    public static int layoutIdLowerM = 2131559152;
    public static int layoutIdLowerN = 2131559153;
    public static int layoutIdLowerO = 2131559154;
    public static int layoutIdLowerP = 2131559155;
    public static int layoutIdLowerQ = 2131559156;
    public static int layoutIdLowerR = 2131559157;
    public static int layoutIdLowerS = 2131559159;
    public static int layoutIdLowerT = 2131559160;
    public static int layoutIdLowerU = 2131559161;
    public static int layoutIdLowerV = 2131559162;
    public static int layoutIdLowerW = 2131559163;
    public static int layoutIdLowerX = 2131559164;
    public static int layoutIdLowerY = 2131559165;
    public static int layoutIdLowerZ = 2131559166;
    
    /**
     * layoutIdA follows layoutIdLowerZ: 2131559166 + 1 = 2131559167.
     */
    public static int layoutIdA = 2131559167;
}
