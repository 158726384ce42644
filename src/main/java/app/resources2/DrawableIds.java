/*
 * Holds thirteen mutable static int values, distinct and ascending in letter order, with no
 * methods.
 */
package app.resources2;

public abstract class DrawableIds {
    public static int drawableLowerA = 2131230984;
    public static int drawableLowerB = 2131231097;
    public static int drawableLowerC = 2131231167;
    public static int drawableLowerD = 2131231244;
    public static int drawableLowerE = 2131231246;
    /**
     * drawableLowerF, G and H are consecutive, 2131231254 to 2131231256, as are drawableLowerI and
     * J at 2131231265 and 2131231266.
     */
    public static int drawableLowerF = 2131231254;
    public static int drawableLowerG = 2131231255;
    public static int drawableLowerH = 2131231256;
    public static int drawableLowerI = 2131231265;
    public static int drawableLowerJ = 2131231266;
    public static int drawableLowerK = 2131231268;
    public static int drawableLowerL = 2131231274;
    public static int drawableLowerM = 2131231290;
}
