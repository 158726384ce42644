package app.automation.res;

/**
 * Resource ids the automation, notification and timeline screens look up by name. Like the other
 * holders, each field holds the id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int action_any = com.zenbefen.android.R.id.condition_any;
    public static int anyValue = com.zenbefen.android.R.id.condition_any;
    public static int between = com.zenbefen.android.R.id.condition_between;
    public static int notBetween = com.zenbefen.android.R.id.condition_not_between;
    public static int equal = com.zenbefen.android.R.id.condition_equal;
    public static int notEqual = com.zenbefen.android.R.id.condition_not_equal;
    public static int greaterThan = com.zenbefen.android.R.id.condition_greater_than;
    public static int greaterThanOrEqual = com.zenbefen.android.R.id.condition_greater_than_or_equal;
    public static int lessThan = com.zenbefen.android.R.id.condition_lesser_than;
    public static int lessThanOrEqual = com.zenbefen.android.R.id.condition_lesser_than_or_equal;
    public static int stringEqual = com.zenbefen.android.R.id.condition_like;
    public static int stringNotEqual = com.zenbefen.android.R.id.condition_not_like;
    public static int switchOn = com.zenbefen.android.R.id.condition_on;
    public static int switchOff = com.zenbefen.android.R.id.condition_off;
    public static int valueChanged = com.zenbefen.android.R.id.condition_changed;
    public static int container = com.zenbefen.android.R.id.container;
    public static int sort_name_asc = com.zenbefen.android.R.id.sort_name_asc;
    public static int sort_name_desc = com.zenbefen.android.R.id.sort_name_desc;
    public static int sort_created_asc = com.zenbefen.android.R.id.sort_created_asc;
    public static int sort_created_desc = com.zenbefen.android.R.id.sort_created_desc;
    public static int type_time = com.zenbefen.android.R.id.type_time;
    public static int type_sunset = com.zenbefen.android.R.id.type_sunset;
    public static int type_ds = com.zenbefen.android.R.id.type_ds;
    public static int type_scene = com.zenbefen.android.R.id.type_scene;
    public static int type_custom = com.zenbefen.android.R.id.type_custom;
}
