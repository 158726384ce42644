package app.resources;

public abstract class ViewIds {
    /**
     * These are non-final, so javac does not inline them into other classes; readers pick up the
     * value stored here at run time.
     */
    public static int viewIdA = 2131362955;
    public static int viewIdB = 2131362956;
    public static int viewIdC = 2131362990;
    public static int viewIdD = 2131362992;
    public static int viewIdE = 2131362999;
    public static int viewIdF = 2131363005;
    public static int viewIdG = 2131363007;
    public static int viewIdH = 2131363008;
    public static int viewIdI = 2131363009;
    public static int viewIdJ = 2131363010;
    public static int viewIdK = 2131363048;
    public static int viewIdL = 2131363050;
    public static int viewIdM = 2131363234;
    public static int viewIdN = 2131363240;
    public static int viewIdO = 2131363243;
    public static int viewIdP = 2131363247;
    public static int viewIdQ = 2131363251;
    public static int viewIdR = 2131363253;
    public static int viewIdS = 2131363254;
    public static int viewIdT = 2131363255;
    public static int viewIdU = 2131363268;
    public static int viewIdV = 2131363355;
    public static int viewIdW = 2131363376;
    public static int viewIdX = 2131363497;
    public static int viewIdY = 2131363499;
    public static int viewIdZ = 2131363504;

    /**
     * viewIdA0 continues the upper-case run directly after viewIdZ, one above it.
     */
    public static int viewIdA0 = 2131363505;

    /**
     * The lower-case run is separate from the upper-case run and holds smaller values; within each
     * run the values ascend.
     */
    public static int viewIdLowerA = 2131361890;
    public static int viewIdLowerB = 2131361891;
    public static int viewIdLowerC = 2131361905;
    public static int viewIdLowerD = 2131361946;
    public static int viewIdLowerE = 2131361994;
    public static int viewIdLowerF = 2131362029;
    public static int viewIdLowerG = 2131362048;
    public static int viewIdLowerH = 2131362051;
    public static int viewIdLowerI = 2131362053;
    public static int viewIdLowerJ = 2131362083;
    public static int viewIdLowerK = 2131362084;
    public static int viewIdLowerL = 2131362085;
    public static int viewIdLowerM = 2131362087;
    public static int viewIdLowerN = 2131362095;
    public static int viewIdLowerO = 2131362110;
    public static int viewIdLowerP = 2131362111;
    public static int viewIdLowerQ = 2131362396;
    public static int viewIdLowerR = 2131362571;
    public static int viewIdLowerS = 2131362572;
    public static int viewIdLowerT = 2131362605;
    public static int viewIdLowerU = 2131362649;
    public static int viewIdLowerV = 2131362727;
    public static int viewIdLowerW = 2131362898;
    public static int viewIdLowerX = 2131362946;
    public static int viewIdLowerY = 2131362948;
    public static int viewIdLowerZ = 2131362949;

}
