/*
 * Holds int layout resource ids as public static fields that are not final, so they can be
 * reassigned at run time and are read by field name rather than inlined as constants.
 */
package app.ids;

// Layout resource ids.
public abstract class LayoutRes {

    public static int layout7f0d002d = 2131558445;

    public static int layout7f0d021c = 2131558940;

    public static int layout7f0d02ab = 2131559083;

    public static int layout7f0d02ac = 2131559084;

    public static int layout7f0d02ad = 2131559085;

    public static int layout7f0d02ae = 2131559086;

    public static int layout7f0d02d6 = 2131559126;

    public static int layout7f0d02e6 = 2131559142;

    public static int layout7f0d02e7 = 2131559143;

    public static int layout7f0d02e9 = 2131559145;

    public static int layout7f0d02ea = 2131559146;

    public static int layout7f0d02eb = 2131559147;

    public static int layout7f0d035a = 2131559258;

    public static int layout7f0d0376 = 2131559286;

}
