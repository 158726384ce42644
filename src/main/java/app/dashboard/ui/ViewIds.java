/*
 * Gathers view ids as public, mutable static ints: the ten letter-named ones are fixed integer
 * literals, and the seven named ones are copied from the app's R.id class when this class
 * initializes.
 */
package app.dashboard.ui;

public abstract class ViewIds {

    public static int viewA = 2131361979;
    public static int viewB = 2131362395;
    public static int viewC = 2131362612;
    public static int viewD = 2131362633;
    public static int viewE = 2131362731;
    public static int viewF = 2131362898;
    public static int viewG = 2131363234;
    public static int viewH = 2131363237;
    public static int viewI = 2131363469;
    public static int viewJ = 2131363497;

    public static int contentLayout = com.zenbefen.android.R.id.content_layout;
    public static int illustration = com.zenbefen.android.R.id.illustration;
    public static int titleText = com.zenbefen.android.R.id.title_text;
    public static int subtitleText = com.zenbefen.android.R.id.subtitle_text;
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    /**
     * fragmentContainer takes the empty_container id, not an id named after fragments.
     */
    public static int fragmentContainer = com.zenbefen.android.R.id.empty_container;
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
}
