/*
 * Names integer values as fields, with no methods or behavior. Twenty-six upper-letter fields,
 * four upper 0 fields (A0 to D0), 26 lower-letter fields and 26 lower 0 fields hold literals, and
 * eight more copy fields of R.attr. Every field is static and non-final, so any code can reassign
 * one and every later read sees the new value. Because none is final, none is a constant
 * expression, so none can serve as a switch case label.
 */
package app.resources2;

/**
 * Declared abstract with no constructor, so it cannot be created with new; every member is static
 * and is read through the class name.
 */
public abstract class AttrIds {
    /**
     * The literal groups do not overlap: lower-letter fields span 2130968623 to 2130969330,
     * upper-letter 2130969332 to 2130969922, lower 0 2130969923 to 2130970285 and upper 0
     * 2130970302 to 2130970373; each group ascends in letter order, so no two literals are equal.
     */
    public static int attrUpperA = 2130969332;
    public static int attrUpperA0 = 2130970302;
    public static int attrUpperB = 2130969333;
    public static int attrUpperB0 = 2130970313;
    public static int attrUpperC = 2130969334;
    public static int attrUpperC0 = 2130970369;
    public static int attrUpperD = 2130969338;
    public static int attrUpperD0 = 2130970373;
    public static int attrUpperE = 2130969376;
    public static int attrUpperF = 2130969416;
    public static int attrUpperG = 2130969524;
    public static int attrUpperH = 2130969525;
    public static int attrUpperI = 2130969667;
    public static int attrUpperJ = 2130969833;
    public static int attrUpperK = 2130969838;
    public static int attrUpperL = 2130969839;
    public static int attrUpperM = 2130969852;
    public static int attrUpperN = 2130969858;
    public static int attrUpperO = 2130969860;
    public static int attrUpperP = 2130969868;
    public static int attrUpperQ = 2130969870;
    public static int attrUpperR = 2130969874;
    public static int attrUpperS = 2130969875;
    public static int attrUpperT = 2130969876;
    public static int attrUpperU = 2130969914;
    public static int attrUpperV = 2130969917;
    public static int attrUpperW = 2130969918;
    public static int attrUpperX = 2130969920;
    public static int attrUpperY = 2130969921;
    public static int attrUpperZ = 2130969922;
    /**
     * The lower-letter run ends two below attrUpperA, and attrLowerA0 at 2130969923 is one above
     * attrUpperZ, so the upper-letter block sits between the two lower runs.
     */
    public static int attrLowerA = 2130968623;
    public static int attrLowerA0 = 2130969923;
    public static int attrLowerB = 2130968641;
    public static int attrLowerB0 = 2130969924;
    public static int attrLowerC = 2130968650;
    public static int attrLowerC0 = 2130969928;
    public static int attrLowerD = 2130968680;
    public static int attrLowerD0 = 2130969929;
    public static int attrLowerE = 2130969002;
    public static int attrLowerE0 = 2130969930;
    public static int attrLowerF = 2130969004;
    public static int attrLowerF0 = 2130969932;
    public static int attrLowerG = 2130969005;
    public static int attrLowerG0 = 2130969933;
    public static int attrLowerH = 2130969007;
    public static int attrLowerH0 = 2130969935;
    public static int attrLowerI = 2130969063;
    public static int attrLowerI0 = 2130969936;
    public static int attrLowerJ = 2130969083;
    public static int attrLowerJ0 = 2130969960;
    public static int attrLowerK = 2130969094;
    public static int attrLowerK0 = 2130969964;
    public static int attrLowerL = 2130969098;
    public static int attrLowerL0 = 2130970037;
    public static int attrLowerM = 2130969111;
    public static int attrLowerM0 = 2130970099;
    public static int attrLowerN = 2130969142;
    public static int attrLowerN0 = 2130970138;
    public static int attrLowerO = 2130969148;
    public static int attrLowerO0 = 2130970142;
    public static int attrLowerP = 2130969149;
    public static int attrLowerP0 = 2130970173;
    public static int attrLowerQ = 2130969151;
    public static int attrLowerQ0 = 2130970174;
    public static int attrLowerR = 2130969153;
    public static int attrLowerR0 = 2130970175;
    public static int attrLowerS = 2130969167;
    public static int attrLowerS0 = 2130970176;
    public static int attrLowerT = 2130969169;
    public static int attrLowerT0 = 2130970177;
    public static int attrLowerU = 2130969176;
    public static int attrLowerU0 = 2130970178;
    public static int attrLowerV = 2130969183;
    public static int attrLowerV0 = 2130970179;
    public static int attrLowerW = 2130969190;
    public static int attrLowerW0 = 2130970238;
    public static int attrLowerX = 2130969192;
    public static int attrLowerX0 = 2130970254;
    public static int attrLowerY = 2130969327;
    public static int attrLowerY0 = 2130970272;
    public static int attrLowerZ = 2130969330;
    public static int attrLowerZ0 = 2130970285;

    /**
     * These eight take their values from R.attr while this class is statically initialized, in
     * declaration order; each int is copied once, so a later reassignment of the R.attr field does
     * not reach it.
     */
    public static int attrAppTheme = com.zenbefen.android.R.attr.theme;
    public static int attrThemeOverlay = com.zenbefen.android.R.attr.themeOverlay;
    public static int cornerStyle = com.zenbefen.android.R.attr.cornerStyle;
    public static int lineHeightEnabled = com.zenbefen.android.R.attr.textAppearanceLineHeightEnabled;
    public static int toolbarIconColor = com.zenbefen.android.R.attr.toolbarIconColor;
    public static int levelStyle = com.zenbefen.android.R.attr.levelStyle;
    public static int slopeHandleStyle = com.zenbefen.android.R.attr.slopeHandleStyle;
    /**
     * Reads the same R.attr.cornerStyle as cornerStyle, so both fields start equal and cannot be
     * told apart by value until one is reassigned.
     */
    public static int widgetCornerStyle = com.zenbefen.android.R.attr.cornerStyle;
}
