/*
 * Names 81 mutable static int values, with no methods: 26 upper-letter fields, three upper 0
 * fields, 26 lower-letter fields and 26 lower 0 fields. None is final, so any code may reassign a
 * field and later reads see that value, and none can label a switch case.
 */
package app.resources2;

/**
 * Abstract with no declared constructor, so it cannot be instantiated with new; every member is
 * static.
 */
public abstract class ViewIds {
    /**
     * Ordered by value, lower-letter fields span 2131362549 to 2131363083, upper-letter 2131363084
     * to 2131363139, lower 0 2131363172 to 2131363489 and upper 0 2131363519 to 2131363562. Each
     * group ascends in letter order, so all values are distinct.
     */
    public static int viewUpperA = 2131363084;
    public static int viewUpperA0 = 2131363519;
    public static int viewUpperB = 2131363085;
    public static int viewUpperB0 = 2131363530;
    public static int viewUpperC = 2131363100;
    public static int viewUpperC0 = 2131363562;
    /**
     * viewUpperD through viewUpperG are consecutive, 2131363102 to 2131363105, as are viewUpperH
     * through viewUpperM, 2131363107 to 2131363112.
     */
    public static int viewUpperD = 2131363102;
    public static int viewUpperE = 2131363103;
    public static int viewUpperF = 2131363104;
    public static int viewUpperG = 2131363105;
    public static int viewUpperH = 2131363107;
    public static int viewUpperI = 2131363108;
    public static int viewUpperJ = 2131363109;
    public static int viewUpperK = 2131363110;
    public static int viewUpperL = 2131363111;
    public static int viewUpperM = 2131363112;
    public static int viewUpperN = 2131363115;
    public static int viewUpperO = 2131363116;
    public static int viewUpperP = 2131363117;
    public static int viewUpperQ = 2131363118;
    public static int viewUpperR = 2131363122;
    public static int viewUpperS = 2131363124;
    public static int viewUpperT = 2131363128;
    public static int viewUpperU = 2131363134;
    public static int viewUpperV = 2131363135;
    public static int viewUpperW = 2131363136;
    public static int viewUpperX = 2131363137;
    public static int viewUpperY = 2131363138;
    public static int viewUpperZ = 2131363139;
    public static int viewLowerA = 2131362549;
    /**
     * viewLowerA0 through viewLowerN0 are fourteen consecutive values, 2131363172 to 2131363185.
     */
    public static int viewLowerA0 = 2131363172;
    public static int viewLowerB = 2131362574;
    public static int viewLowerB0 = 2131363173;
    public static int viewLowerC = 2131362577;
    public static int viewLowerC0 = 2131363174;
    public static int viewLowerD = 2131362598;
    public static int viewLowerD0 = 2131363175;
    public static int viewLowerE = 2131362616;
    public static int viewLowerE0 = 2131363176;
    public static int viewLowerF = 2131362650;
    public static int viewLowerF0 = 2131363177;
    public static int viewLowerG = 2131362652;
    public static int viewLowerG0 = 2131363178;
    public static int viewLowerH = 2131362653;
    public static int viewLowerH0 = 2131363179;
    public static int viewLowerI = 2131362841;
    public static int viewLowerI0 = 2131363180;
    public static int viewLowerJ = 2131362882;
    public static int viewLowerJ0 = 2131363181;
    public static int viewLowerK = 2131362935;
    public static int viewLowerK0 = 2131363182;
    /**
     * viewLowerL through viewLowerX run consecutively from 2131363068 to 2131363080, and
     * 2131363081 is skipped. viewLowerY and viewLowerZ take 2131363082 and 2131363083, the value
     * just before viewUpperA.
     */
    public static int viewLowerL = 2131363068;
    public static int viewLowerL0 = 2131363183;
    public static int viewLowerM = 2131363069;
    public static int viewLowerM0 = 2131363184;
    public static int viewLowerN = 2131363070;
    public static int viewLowerN0 = 2131363185;
    public static int viewLowerO = 2131363071;
    public static int viewLowerO0 = 2131363287;
    public static int viewLowerP = 2131363072;
    public static int viewLowerP0 = 2131363322;
    public static int viewLowerQ = 2131363073;
    public static int viewLowerQ0 = 2131363366;
    public static int viewLowerR = 2131363074;
    public static int viewLowerR0 = 2131363367;
    public static int viewLowerS = 2131363075;
    public static int viewLowerS0 = 2131363480;
    public static int viewLowerT = 2131363076;
    public static int viewLowerT0 = 2131363481;
    public static int viewLowerU = 2131363077;
    /**
     * viewLowerU0 through viewLowerZ0 are consecutive, 2131363484 to 2131363489.
     */
    public static int viewLowerU0 = 2131363484;
    public static int viewLowerV = 2131363078;
    public static int viewLowerV0 = 2131363485;
    public static int viewLowerW = 2131363079;
    public static int viewLowerW0 = 2131363486;
    public static int viewLowerX = 2131363080;
    public static int viewLowerX0 = 2131363487;
    public static int viewLowerY = 2131363082;
    public static int viewLowerY0 = 2131363488;
    public static int viewLowerZ = 2131363083;
    public static int viewLowerZ0 = 2131363489;
}
