/*
 * Holds text resource ids in non-final static ints. Some fields copy plural and string ids from
 * the generated R class at class initialization, and others hold fixed numbers. Callers pass them
 * to resource lookups, and because none is final, reassigning one changes what every later reader
 * gets.
 */
package app.resources5;

/**
 * Resource ids of texts.
 */
public abstract class TextIds {

    public static int actionCount = com.zenbefen.android.R.plurals.action_count;

    public static int viewersCount = com.zenbefen.android.R.plurals.page_viewers_count;

    public static int PLURAL_NUMBER_OF_AUTOMATIONS = com.zenbefen.android.R.plurals.device_info_automation_count;

    /**
     * The text_ fields keep literal ids and stay at these values whatever the generated R class
     * holds.
     */
    public static int text_7f110000 = 2131820544;

    public static int text_7f110001 = 2131820545;

    public static int text_7f110003 = 2131820547;

    public static int text_7f110006 = 2131820550;

    public static int text_7f11000b = 2131820555;

    public static int text_7f11000c = 2131820556;

    public static int text_7f11000e = 2131820558;

    public static int text_7f110010 = 2131820560;

    public static int text_7f110013 = 2131820563;

    public static int text_7f110014 = 2131820564;

    public static int text_7f110016 = 2131820566;

    public static int text_7f110018 = 2131820568;
    public static int devicesCount = com.zenbefen.android.R.plurals.group_devices_count;

    // automations, notifications, timeline, push
    public static int hours = com.zenbefen.android.R.plurals.hour;
    public static int minutes = com.zenbefen.android.R.plurals.minute;
    public static int seconds = com.zenbefen.android.R.plurals.second;
    /**
     * This is a string id, not a plural like its neighbours, so it resolves through a plain string
     * lookup rather than a quantity-based one.
     */
    public static int lastUpdatedFormat = com.zenbefen.android.R.string.overview_last_updated;

    public static int onlineLabelId = com.zenbefen.android.R.string.overview_online;

    public static int offlineLabelId = com.zenbefen.android.R.string.overview_offline;
    /**
     * These day, hour, minute and second plural ids are separate from the hour, minute and second
     * fields above.
     */
    public static int durationDays = com.zenbefen.android.R.plurals.automation_duration_days;
    public static int durationHours = com.zenbefen.android.R.plurals.automation_duration_hours;
    public static int durationMinutes = com.zenbefen.android.R.plurals.automation_duration_minutes;
    public static int durationSeconds = com.zenbefen.android.R.plurals.automation_duration_seconds;
    // the page list's section limits
    public static int pageListCountMax = com.zenbefen.android.R.plurals.page_list_count_max;
}
