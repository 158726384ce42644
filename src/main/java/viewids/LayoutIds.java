package viewids;

/**
 * Mutable statics, not constants, so they are never inlined into callers.
 */
public abstract class LayoutIds {

    public static int layoutId1 = 2131558459;
    public static int layoutId2 = 2131558463;
    public static int layoutId3 = 2131558465;
    public static int layoutId4 = 2131558471;
    public static int layoutId5 = 2131558472;
    public static int layoutId6 = 2131558473;
    public static int layoutId7 = 2131558474;
    public static int layoutId8 = 2131558528;

}
