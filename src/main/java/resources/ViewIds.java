/*
 * Gives readable names to view ids of the app's generated R.id class, so code reaches views
 * through these fields and not through R directly. Each value is copied in when the class is
 * initialized, and because the fields are writable, a later assignment changes what every
 * following lookup gets.
 */
package resources;

/**
 * View ids of the list and form screens (app.binding4), looked up by name. Each field holds the
 * id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int emptyScrollView = com.zenbefen.android.R.id.empty_scroll_view;
    public static int emptyState = com.zenbefen.android.R.id.empty_state;
    public static int actionButton = com.zenbefen.android.R.id.action_button;
    public static int titleText = com.zenbefen.android.R.id.title_text;
    public static int flow = com.zenbefen.android.R.id.flow;
    public static int firstInput = com.zenbefen.android.R.id.first_input;
    public static int secondInput = com.zenbefen.android.R.id.second_input;
    public static int subtitleText = com.zenbefen.android.R.id.subtitle_text;
    public static int contentLayout = com.zenbefen.android.R.id.content_layout;
    public static int chipGroup = com.zenbefen.android.R.id.chip_group;
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int bottomBar = com.zenbefen.android.R.id.bottom_bar;
    public static int progressIndicator = com.zenbefen.android.R.id.progress_indicator;
    public static int alternateInput = com.zenbefen.android.R.id.alternate_input;
    /**
     * The field carries no view type, so the caller's cast decides what view the id is taken as.
     */
    public static int stub = com.zenbefen.android.R.id.stub;
    public static int recycler = com.zenbefen.android.R.id.recycler;
    /**
     * progress and refresh are different ids from logoProgress and logoRefresh. findViewById with
     * an id the inflated layout lacks returns null.
     */
    public static int progress = com.zenbefen.android.R.id.progress;
    public static int refresh = com.zenbefen.android.R.id.refresh;
    public static int logoProgress = com.zenbefen.android.R.id.logo_progress;
    public static int logoRefresh = com.zenbefen.android.R.id.logo_refresh;
}
