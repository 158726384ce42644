package ids;

/**
 * Ids of the automation list's app bar actions and sort menu, looked up by name. Each field
 * holds the id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int automation_add = com.zenbefen.android.R.id.automation_add;
    public static int automation_sort = com.zenbefen.android.R.id.automation_sort;
    public static int sort_header = com.zenbefen.android.R.id.sort_header;
    public static int sort_by_name = com.zenbefen.android.R.id.sort_name_asc;
    public static int sort_by_type = com.zenbefen.android.R.id.sort_name_desc;
    public static int sort_by_recently_used = com.zenbefen.android.R.id.sort_created_asc;
    public static int sort_by_recently_added = com.zenbefen.android.R.id.sort_created_desc;
    public static int ORG_NAME = com.zenbefen.android.R.id.automation_placeholder_org;
    public static int TEMPLATE_NAME = com.zenbefen.android.R.id.automation_placeholder_template;
    public static int DEVICE_NAME = com.zenbefen.android.R.id.automation_placeholder_device;
    public static int TRIGGER_VALUE = com.zenbefen.android.R.id.automation_placeholder_value;
}
