/*
 * Names 99 integer values as mutable static fields, with no methods: 26 upper-letter fields, 21
 * upper 0 fields (A0 to U0), 26 lower-letter fields and 26 lower 0 fields, all holding literals.
 * Since no field is final, any code may reassign one and later reads see the change. None is a
 * constant expression, so none can serve as a switch case label.
 */
package app.resources2;

/**
 * Abstract with no constructor declared, so it cannot be instantiated with new; all members are
 * static.
 */
public abstract class DimenIds {
    /**
     * Ordered by value, the groups are lower-letter 2131165402 to 2131165534, upper-letter
     * 2131165549 to 2131165931, lower 0 2131165932 to 2131166054 and upper 0 2131166065 to
     * 2131166132; each ascends in letter order, so no two fields share a value.
     */
    public static int dimenUpperA = 2131165549;
    public static int dimenUpperA0 = 2131166065;
    public static int dimenUpperB = 2131165584;
    public static int dimenUpperB0 = 2131166066;
    public static int dimenUpperC = 2131165586;
    public static int dimenUpperC0 = 2131166067;
    public static int dimenUpperD = 2131165588;
    public static int dimenUpperD0 = 2131166078;
    public static int dimenUpperE = 2131165589;
    public static int dimenUpperE0 = 2131166080;
    public static int dimenUpperF = 2131165682;
    public static int dimenUpperF0 = 2131166085;
    public static int dimenUpperG = 2131165788;
    public static int dimenUpperG0 = 2131166090;
    public static int dimenUpperH = 2131165806;
    public static int dimenUpperH0 = 2131166096;
    public static int dimenUpperI = 2131165808;
    public static int dimenUpperI0 = 2131166099;
    public static int dimenUpperJ = 2131165816;
    public static int dimenUpperJ0 = 2131166101;
    public static int dimenUpperK = 2131165817;
    /**
     * dimenUpperK0 through dimenUpperO0 run consecutively from 2131166105 to 2131166109.
     */
    public static int dimenUpperK0 = 2131166105;
    public static int dimenUpperL = 2131165820;
    public static int dimenUpperL0 = 2131166106;
    public static int dimenUpperM = 2131165823;
    public static int dimenUpperM0 = 2131166107;
    public static int dimenUpperN = 2131165907;
    public static int dimenUpperN0 = 2131166108;
    public static int dimenUpperO = 2131165908;
    public static int dimenUpperO0 = 2131166109;
    public static int dimenUpperP = 2131165909;
    public static int dimenUpperP0 = 2131166111;
    public static int dimenUpperQ = 2131165915;
    public static int dimenUpperQ0 = 2131166124;
    public static int dimenUpperR = 2131165923;
    public static int dimenUpperR0 = 2131166125;
    public static int dimenUpperS = 2131165924;
    public static int dimenUpperS0 = 2131166126;
    public static int dimenUpperT = 2131165925;
    public static int dimenUpperT0 = 2131166127;
    public static int dimenUpperU = 2131165926;
    public static int dimenUpperU0 = 2131166132;
    /**
     * dimenUpperV through dimenUpperZ have no 0 partners; together with dimenUpperS to dimenUpperU
     * they form the consecutive run 2131165924 to 2131165931, and dimenLowerA0 continues it at
     * 2131165932.
     */
    public static int dimenUpperV = 2131165927;
    public static int dimenUpperW = 2131165928;
    public static int dimenUpperX = 2131165929;
    public static int dimenUpperY = 2131165930;
    public static int dimenUpperZ = 2131165931;
    /**
     * Values skip unevenly, for example dimenLowerC is 2131165404 and dimenLowerD is 2131165409,
     * so a field's value cannot be worked out from its neighbor.
     */
    public static int dimenLowerA = 2131165402;
    public static int dimenLowerA0 = 2131165932;
    public static int dimenLowerB = 2131165403;
    public static int dimenLowerB0 = 2131165936;
    public static int dimenLowerC = 2131165404;
    public static int dimenLowerC0 = 2131165937;
    public static int dimenLowerD = 2131165409;
    public static int dimenLowerD0 = 2131165941;
    public static int dimenLowerE = 2131165410;
    public static int dimenLowerE0 = 2131165942;
    public static int dimenLowerF = 2131165412;
    public static int dimenLowerF0 = 2131165943;
    public static int dimenLowerG = 2131165413;
    public static int dimenLowerG0 = 2131165944;
    public static int dimenLowerH = 2131165417;
    public static int dimenLowerH0 = 2131165946;
    public static int dimenLowerI = 2131165421;
    public static int dimenLowerI0 = 2131165947;
    public static int dimenLowerJ = 2131165422;
    public static int dimenLowerJ0 = 2131165949;
    public static int dimenLowerK = 2131165427;
    public static int dimenLowerK0 = 2131165954;
    public static int dimenLowerL = 2131165442;
    public static int dimenLowerL0 = 2131165955;
    public static int dimenLowerM = 2131165443;
    public static int dimenLowerM0 = 2131165987;
    public static int dimenLowerN = 2131165446;
    public static int dimenLowerN0 = 2131165988;
    public static int dimenLowerO = 2131165448;
    public static int dimenLowerO0 = 2131165990;
    public static int dimenLowerP = 2131165449;
    public static int dimenLowerP0 = 2131165994;
    /**
     * dimenLowerQ through dimenLowerW are seven consecutive values, 2131165519 to 2131165525.
     */
    public static int dimenLowerQ = 2131165519;
    public static int dimenLowerQ0 = 2131165995;
    public static int dimenLowerR = 2131165520;
    public static int dimenLowerR0 = 2131165996;
    public static int dimenLowerS = 2131165521;
    /**
     * dimenLowerS0 through dimenLowerW0 are consecutive, 2131166008 to 2131166012.
     */
    public static int dimenLowerS0 = 2131166008;
    public static int dimenLowerT = 2131165522;
    public static int dimenLowerT0 = 2131166009;
    public static int dimenLowerU = 2131165523;
    public static int dimenLowerU0 = 2131166010;
    public static int dimenLowerV = 2131165524;
    public static int dimenLowerV0 = 2131166011;
    public static int dimenLowerW = 2131165525;
    public static int dimenLowerW0 = 2131166012;
    public static int dimenLowerX = 2131165528;
    public static int dimenLowerX0 = 2131166034;
    public static int dimenLowerY = 2131165532;
    public static int dimenLowerY0 = 2131166036;
    public static int dimenLowerZ = 2131165534;
    public static int dimenLowerZ0 = 2131166054;
}
