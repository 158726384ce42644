/*
 * Holds twenty-one ints in public static fields, drawableRes01 through drawableRes21. Their values
 * run consecutively, each one more than the previous.
 */
package app.firsttime2;

public abstract class DrawableRes {
    /**
     * Not final, so these are not compile-time constants: any code can reassign them, and they
     * cannot be switch case labels.
     */
    public static int drawableRes01 = 2131231068;
    public static int drawableRes02 = 2131231069;
    public static int drawableRes03 = 2131231070;
    public static int drawableRes04 = 2131231071;
    public static int drawableRes05 = 2131231072;
    public static int drawableRes06 = 2131231073;
    public static int drawableRes07 = 2131231074;
    public static int drawableRes08 = 2131231075;
    public static int drawableRes09 = 2131231076;
    public static int drawableRes10 = 2131231077;
    public static int drawableRes11 = 2131231078;

    public static int drawableRes12 = 2131231079;
    public static int drawableRes13 = 2131231080;
    public static int drawableRes14 = 2131231081;

    public static int drawableRes15 = 2131231082;
    public static int drawableRes16 = 2131231083;
    public static int drawableRes17 = 2131231084;

    public static int drawableRes18 = 2131231085;
    public static int drawableRes19 = 2131231086;
    public static int drawableRes20 = 2131231087;
    public static int drawableRes21 = 2131231088;
}
