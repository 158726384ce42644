package app.firsttime2;

/**
 * Static but not final, so these IDs cannot serve as switch case labels.
 */
public abstract class IdRes {

    public static int idRes01 = 2131362396;
    public static int idRes02 = 2131362898;

    public static int idRes03 = 2131363035;
    public static int idRes04 = 2131363266;
    public static int idRes05 = 2131363428;
    public static int idRes06 = 2131363497;
}
