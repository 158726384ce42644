/*
 * Public static int holders for string resource ids: one literal, then R.string fields for account
 * errors and notification settings. They are non-final, so they are not compile-time constants.
 */
package app.resources;

public abstract class StringIds {
    /**
     * A plain number, not read from R.string, so it names a string only while the build keeps that
     * id.
     */
    public static int stringIdOne = 2131427331;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int close = com.zenbefen.android.R.string.action_close;
    /**
     * error_title reads sign_up_error_title, and error_title_with_close reads
     * account_suspended_title, whatever the field names suggest.
     */
    public static int error_title = com.zenbefen.android.R.string.sign_up_error_title;
    public static int error_title_with_close = com.zenbefen.android.R.string.account_suspended_title;
    public static int unknown_error = com.zenbefen.android.R.string.error_generic;

    // automations and notifications: the settings screen (before Android 8)
    public static int alarmNotifications = com.zenbefen.android.R.string.settings_channel_alarm;
    public static int channelAutomations = com.zenbefen.android.R.string.settings_channel_automations;
    public static int channelDevices = com.zenbefen.android.R.string.settings_channel_devices;
    /**
     * channelGeneral reads R.string.settings_channel_other.
     */
    public static int channelGeneral = com.zenbefen.android.R.string.settings_channel_other;
    public static int muteNotifications = com.zenbefen.android.R.string.settings_mute_notifications;
    public static int notificationChannels = com.zenbefen.android.R.string.settings_notification_channels;
    public static int notificationsBlocked = com.zenbefen.android.R.string.settings_notifications_blocked;
    public static int notificationsTitle = com.zenbefen.android.R.string.settings_push_notifications;
    public static int notifyWhenOffline = com.zenbefen.android.R.string.settings_notify_when_offline;
}
