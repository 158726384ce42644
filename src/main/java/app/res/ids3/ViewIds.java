/*
 * Gathers view identifiers as public static int fields that callers use in place of literal ids.
 * The first twenty-six are fixed numbers; the rest are copied from the generated R.id class when
 * this class is initialized, grouped by the screen or widget named in the comments beside them.
 * Since no field is final, an assignment anywhere changes the id that every later lookup uses.
 */
package app.res.ids3;

public abstract class ViewIds {
    /**
     * Fixed numeric ids kept exactly as written; they do not follow R.id, so if the resources are
     * renumbered these values must be changed by hand.
     */
    public static int viewId01 = 2131361891;
    public static int viewId02 = 2131361976;
    public static int viewId03 = 2131361979;
    public static int viewId04 = 2131361980;
    public static int viewId05 = 2131361981;
    public static int viewId06 = 2131361982;
    public static int viewId07 = 2131361983;
    public static int viewId08 = 2131361986;
    public static int viewId09 = 2131362099;
    public static int viewId10 = 2131362396;
    public static int viewId11 = 2131362656;
    public static int viewId12 = 2131362657;
    public static int viewId13 = 2131362658;
    public static int viewId14 = 2131362659;
    public static int viewId15 = 2131362661;
    public static int viewId16 = 2131362662;
    public static int viewId17 = 2131362665;
    public static int viewId18 = 2131362734;
    public static int viewId19 = 2131362990;
    public static int viewId20 = 2131362992;
    public static int viewId21 = 2131362995;
    public static int viewId22 = 2131363005;
    public static int viewId23 = 2131363035;
    public static int viewId24 = 2131363237;
    public static int viewId25 = 2131363266;
    public static int viewId26 = 2131363443;
    /**
     * Ids of common containers and widgets, each read from its R.id constant so it tracks the
     * resources automatically.
     */
    public static int container = com.zenbefen.android.R.id.container;
    public static int button = com.zenbefen.android.R.id.button;
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int recyclerView = com.zenbefen.android.R.id.recycler_view;
    public static int refreshLayout = com.zenbefen.android.R.id.refresh_layout;
    // the rows of the device screen's info list
    public static int DEVICE_INFO = com.zenbefen.android.R.id.device_info;
    /**
     * Each row id comes from an R.id constant with the device_info_ prefix; the double underscore
     * in the field name only groups the rows under DEVICE_INFO.
     */
    public static int DEVICE_INFO__OWNER = com.zenbefen.android.R.id.device_info_owner;
    public static int DEVICE_INFO__STATUS = com.zenbefen.android.R.id.device_info_status;
    public static int DEVICE_INFO__FIRMWARE = com.zenbefen.android.R.id.device_info_firmware;
    public static int DEVICE_INFO__AUTOMATIONS = com.zenbefen.android.R.id.device_info_automations;
    public static int DEVICE_INFO__SEPARATOR = com.zenbefen.android.R.id.device_info_separator;
    /**
     * Further container ids read from R.id; the value of scrollFragmentContainer is reused by
     * metaFieldContainer below.
     */
    public static int stub = com.zenbefen.android.R.id.stub;
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
    public static int contentLayout = com.zenbefen.android.R.id.content_layout;
    public static int scrollFragmentContainer = com.zenbefen.android.R.id.scroll_fragment_container;
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int fragmentContainer = com.zenbefen.android.R.id.fragment_container;
    public static int tabLayout = com.zenbefen.android.R.id.tab_layout;
    // the device's meta field editor: its form's container and its apply action
    public static int metaFieldContainer = com.zenbefen.android.R.id.scroll_fragment_container;
    public static int actionApply = com.zenbefen.android.R.id.action_apply;
    // a device's automation statuses screen: its switch row and its statuses' header
    public static int AUTOMATION_SWITCH = com.zenbefen.android.R.id.device_automations_switch;
    public static int AUTOMATION_STATUSES_HEADER = com.zenbefen.android.R.id.device_automation_statuses_header;
}
