/*
 * Gathers the view ids that the list, row and host screens look their views up by, each copied
 * from the app's R class into a static int. The fields are read when a lookup runs rather than
 * folded into callers, so a value assigned to a field at run time is the one later lookups use.
 */
package w2;

/**
 * View ids of the list, row and host screens (app.binding4), looked up by name. Each field holds
 * the id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int caption = com.zenbefen.android.R.id.caption;
    public static int emptyLayout = com.zenbefen.android.R.id.empty_layout;
    public static int emptyStub = com.zenbefen.android.R.id.empty_stub;
    public static int icon = com.zenbefen.android.R.id.icon;
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
    public static int recyclerView = com.zenbefen.android.R.id.recycler_view;
    public static int refreshLayout = com.zenbefen.android.R.id.refresh_layout;
    public static int secondaryIcon = com.zenbefen.android.R.id.secondary_icon;
    public static int subtitle = com.zenbefen.android.R.id.subtitle;
    public static int switchView = com.zenbefen.android.R.id.switch_view;
    public static int title = com.zenbefen.android.R.id.title;
    public static int actionButton = com.zenbefen.android.R.id.action_button;
    public static int imageView = com.zenbefen.android.R.id.image_view;
    public static int content = com.zenbefen.android.R.id.content;
    public static int fragmentContainer = com.zenbefen.android.R.id.fragment_container;
    public static int chip = com.zenbefen.android.R.id.chip;
    public static int formList = com.zenbefen.android.R.id.form_list;
    public static int inputLayout = com.zenbefen.android.R.id.input_layout;
    public static int headerText = com.zenbefen.android.R.id.header_text;
    /**
     * scrollView, loadingLayout and swipeRefreshLayout are separate ids from progressLayout and
     * refreshLayout above, so a layout answers only to the field whose R name it declares.
     */
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int loadingLayout = com.zenbefen.android.R.id.loading_layout;
    public static int swipeRefreshLayout = com.zenbefen.android.R.id.swipe_refresh_layout;
    /**
     * Several of these fields carry names unlike their R names, so a search by R name will not
     * find the field.
     */
    public static int ROW_SUNSET = com.zenbefen.android.R.id.automation_row_sun_time;
    public static int ROW_PLACE = com.zenbefen.android.R.id.automation_row_place;
    public static int ROW_ALL_DAYS = com.zenbefen.android.R.id.all_days;
    public static int DAYS_ROW = com.zenbefen.android.R.id.days;
    public static int headerAction = com.zenbefen.android.R.id.action_create;
    /**
     * ic_close and saveAction hold the same id, so looking up either finds the same view, and
     * assigning one field leaves the other unchanged.
     */
    public static int ic_close = com.zenbefen.android.R.id.action_save_automation;
    public static int saveAction = com.zenbefen.android.R.id.action_save_automation;
}
