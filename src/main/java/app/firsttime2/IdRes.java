/*
 * Holds view id ints in mutable static fields. Six are fixed literals and six are copied from
 * another package's R.id class when this class initializes.
 */
package app.firsttime2;

public abstract class IdRes {

    /**
     * Ascending but not consecutive literals; unlike the aliases below, they stay fixed if the R
     * class is regenerated.
     */
    public static int idRes01 = 2131362396;
    public static int idRes02 = 2131362898;

    public static int idRes03 = 2131363035;
    public static int idRes04 = 2131363266;
    public static int idRes05 = 2131363428;
    public static int idRes06 = 2131363497;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int recyclerView = com.zenbefen.android.R.id.recycler_view;
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int refreshLayout = com.zenbefen.android.R.id.refresh_layout;
    public static int image = com.zenbefen.android.R.id.image;
    public static int title = com.zenbefen.android.R.id.title;
    public static int subtitle = com.zenbefen.android.R.id.subtitle;
}
