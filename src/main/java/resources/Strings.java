/*
 * Holds string resource ids from the app's R class as static, non-final ints; callers pass them to
 * the resource lookup to get the text, so the fields hold ids rather than strings, and reassigning
 * one changes what later lookups show.
 */
package resources;

import com.zenbefen.android.R;

/**
 * Strings of the shell's add-device sheet and plan-limit message.
 */
public abstract class Strings {
    public static int addDeviceTitle = R.string.add_device_title;
    public static int planLimitMessage = R.string.plan_limit_message;
    public static int addRemotelyTitle = R.string.add_device_remotely_title;
    public static int addRemotelyDescription = R.string.add_device_remotely_description;
    /**
     * deviceProvisioningAdd and manualActivation map to the _icon strings of the sheet's two
     * options, not to titles.
     */
    public static int deviceProvisioningAdd = R.string.add_device_remotely_icon;
    public static int manualActivationTitle = R.string.add_device_activation_title;
    public static int manualActivationDescription = R.string.add_device_activation_description;
    public static int manualActivation = R.string.add_device_activation_icon;

    // the about screen
    public static int version = R.string.about_version;
    /**
     * About rows that have a second line pair their title with a Subtitle or Description string:
     * version, server, console, shareLogs and clearLogs.
     */
    public static int versionSubtitle = R.string.about_version_subtitle;
    public static int server = R.string.about_server;
    public static int serverSubtitle = R.string.about_server_subtitle;
    /**
     * privacyPolicy and termsOfConditions use text_ and action_ strings, not the about_ prefix of
     * their neighbours.
     */
    public static int privacyPolicy = R.string.text_privacy;
    public static int termsOfConditions = R.string.action_terms;
    public static int help = R.string.about_help;
    public static int settings = R.string.about_settings;
    public static int inAppUpdates = R.string.about_in_app_updates;
    public static int analytics = R.string.about_analytics;
    public static int crashReports = R.string.about_crash_reports;
    public static int logging = R.string.about_logging;
    public static int debug = R.string.about_debug;
    public static int console = R.string.about_console;
    public static int consoleDescription = R.string.about_console_description;
    public static int shareLogs = R.string.about_share_logs;
    public static int shareLogsDescription = R.string.about_share_logs_description;
    public static int clearLogs = R.string.about_clear_logs;
    public static int clearLogsDescription = R.string.about_clear_logs_description;
    /**
     * clearLogsTitle, clearLogsMessage and clear are separate ids from clearLogs and
     * clearLogsDescription; clear maps to action_clear_logs.
     */
    public static int clearLogsTitle = R.string.about_clear_logs_title;
    public static int clearLogsMessage = R.string.about_clear_logs_message;
    public static int clear = R.string.action_clear_logs;
}
