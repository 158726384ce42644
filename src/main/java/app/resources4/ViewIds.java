package app.resources4;

/**
 * Resource ids of views.
 */
public abstract class ViewIds {

    /**
     * These fields are not final, so they are not compile-time constants and cannot be used as
     * switch case labels. Each use reads the current value at run time.
     */
    public static int id_7f0a009e = 2131361950;

    public static int id_7f0a00f3 = 2131362035;

    public static int id_7f0a017d = 2131362173;

    public static int id_7f0a025c = 2131362396;

    public static int id_7f0a038e = 2131362702;

    public static int id_7f0a038f = 2131362703;

    public static int id_7f0a0397 = 2131362711;

    public static int id_7f0a039d = 2131362717;

    public static int id_7f0a039e = 2131362718;

    public static int id_7f0a03a2 = 2131362722;

    public static int id_7f0a042a = 2131362858;

    public static int id_7f0a042b = 2131362859;

    public static int id_7f0a0452 = 2131362898;

    public static int id_7f0a04ab = 2131362987;

    public static int id_7f0a04ac = 2131362988;

    public static int id_7f0a04ae = 2131362990;

    public static int id_7f0a04bd = 2131363005;

    public static int id_7f0a04e3 = 2131363043;

    public static int id_7f0a04e6 = 2131363046;

    public static int id_7f0a04e7 = 2131363047;

    public static int id_7f0a04ef = 2131363055;

    public static int id_7f0a04f3 = 2131363059;

    public static int id_7f0a0592 = 2131363218;

    public static int id_7f0a06a9 = 2131363497;
}
