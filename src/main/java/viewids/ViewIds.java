package viewids;

/**
 * These are mutable public statics rather than compile-time constants. They are not inlined into
 * callers and can be reassigned at run time.
 */
public abstract class ViewIds {

    public static int viewId1 = 2131361914;
    public static int viewId2 = 2131362048;
    public static int viewId3 = 2131362088;
    public static int viewId4 = 2131362396;
    public static int viewId5 = 2131362543;
    public static int viewId6 = 2131362544;
    public static int viewId7 = 2131362545;
    public static int viewId8 = 2131362570;
    public static int viewId9 = 2131362576;
    public static int viewId10 = 2131362940;
    public static int viewId11 = 2131362990;
    public static int viewId12 = 2131363002;
    public static int viewId13 = 2131363011;
    public static int viewId14 = 2131363013;
    public static int viewId15 = 2131363035;
    public static int viewId16 = 2131363509;

}
