/*
 * Collects id resources as public static int fields in three groups: a run of literal numbers
 * whose field names repeat their hexadecimal value, two ids for the account screens, and the ids
 * of the settings screens. The named fields copy their value from R.id when the class is first
 * initialized; the literal ones keep the number written here whatever R holds.
 */
package app.res2;

/**
 * Abstract with no abstract members, so it only serves as a holder of static fields. None of its
 * fields is final, so any code can reassign them, and they are not constant expressions, which
 * keeps them out of switch case labels.
 */
public abstract class ResourceIds {
  /**
   * Each literal field's name is id_ followed by the lower-case hex digits of its own value, so
   * name and value must change together.
   */
  public static int id_7f0a060c = 0x7f0a060c;

  public static int id_7f0a060d = 0x7f0a060d;

  public static int id_7f0a060e = 0x7f0a060e;

  public static int id_7f0a060f = 0x7f0a060f;

  public static int id_7f0a0610 = 0x7f0a0610;

  public static int id_7f0a0611 = 0x7f0a0611;

  public static int id_7f0a0612 = 0x7f0a0612;

  public static int id_7f0a0613 = 0x7f0a0613;

  /**
   * Values are listed out of numeric order: this run drops back below the one above, so finding an
   * id means scanning the whole list.
   */
  public static int id_7f0a0134 = 0x7f0a0134;

  public static int id_7f0a0135 = 0x7f0a0135;

  public static int id_7f0a0136 = 0x7f0a0136;

  public static int id_7f0a0137 = 0x7f0a0137;

  public static int id_7f0a0138 = 0x7f0a0138;

  public static int id_7f0a016a = 0x7f0a016a;

  public static int id_7f0a016b = 0x7f0a016b;

  public static int id_7f0a016c = 0x7f0a016c;

  public static int id_7f0a016d = 0x7f0a016d;

  public static int id_7f0a016e = 0x7f0a016e;

  public static int id_7f0a025c = 0x7f0a025c;

  public static int id_7f0a04db = 0x7f0a04db;

  public static int id_7f0a05fd = 0x7f0a05fd;

  public static int id_7f0a05fe = 0x7f0a05fe;

  public static int id_7f0a05ff = 0x7f0a05ff;

  public static int id_7f0a0600 = 0x7f0a0600;

  public static int id_7f0a0601 = 0x7f0a0601;

  /**
   * No field holds 0x7f0a0602; the run goes from id_7f0a0601 straight to id_7f0a0603.
   */
  public static int id_7f0a0603 = 0x7f0a0603;

  public static int id_7f0a0604 = 0x7f0a0604;

  public static int id_7f0a0605 = 0x7f0a0605;

  public static int id_7f0a0606 = 0x7f0a0606;

  public static int id_7f0a0607 = 0x7f0a0607;

  public static int id_7f0a0608 = 0x7f0a0608;

  public static int id_7f0a0609 = 0x7f0a0609;

  public static int id_7f0a060a = 0x7f0a060a;

  public static int id_7f0a060b = 0x7f0a060b;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int appBarLayoutId = com.zenbefen.android.R.id.app_bar_layout_id;
    /**
     * Like appBarLayoutId above, this reads R.id at class initialization, so it follows the
     * current resource table.
     */
    public static int recyclerViewId = com.zenbefen.android.R.id.recycler_view_id;

    // automations and notifications: the settings screen and its notification channel screens
    public static int ALARM_PUSH = com.zenbefen.android.R.id.settings_alarm_push;
    /**
     * Each settings field reads the R.id entry named settings_ plus the snake-case form of the
     * field name, e.g. AUTOMATION_PUSH reads settings_automation_push and appNotificationSettings
     * reads settings_app_notification_settings.
     */
    public static int AUTOMATION_PUSH = com.zenbefen.android.R.id.settings_automation_push;
    public static int CONTENT_ADV = com.zenbefen.android.R.id.settings_content_adv;
    public static int CONTENT_NEWS_MARKETING = com.zenbefen.android.R.id.settings_content_news_marketing;
    public static int DEV_PUSH = com.zenbefen.android.R.id.settings_dev_push;
    public static int LOG_AS_INVITE = com.zenbefen.android.R.id.settings_log_as_invite;
    public static int MUTE_ALL = com.zenbefen.android.R.id.settings_mute_all;
    public static int NOTIFICATIONS = com.zenbefen.android.R.id.settings_notifications;
    public static int NOTIFICATION_SOUND = com.zenbefen.android.R.id.settings_notification_sound;
    public static int OTHER_PUSH = com.zenbefen.android.R.id.settings_other_push;
    public static int PUSH_NOTIFICATIONS = com.zenbefen.android.R.id.settings_push_notifications;
    public static int SYSTEM_NOTIFICATION_STATE = com.zenbefen.android.R.id.settings_system_notification_state;
    public static int appNotificationSettings = com.zenbefen.android.R.id.settings_app_notification_settings;
    /**
     * The Java names mix upper-case, camel-case and snake-case styles, yet the resource names all
     * use lower snake case, so a field name's style says nothing about its resource.
     */
    public static int app_locale = com.zenbefen.android.R.id.settings_app_locale;
    public static int automationHeader = com.zenbefen.android.R.id.settings_automation_header;
    public static int automationsChannel = com.zenbefen.android.R.id.settings_automations_channel;
    public static int backgroundAlerts = com.zenbefen.android.R.id.settings_background_alerts;
    public static int biometric_auth_key = com.zenbefen.android.R.id.settings_biometric_auth_key;
    public static int blockedTitle = com.zenbefen.android.R.id.settings_blocked_title;
    public static int channelSettings = com.zenbefen.android.R.id.settings_channel_settings;
    public static int clientInviteChannel = com.zenbefen.android.R.id.settings_client_invite_channel;
    public static int criticalChannel = com.zenbefen.android.R.id.settings_critical_channel;
    public static int criticalNotifications = com.zenbefen.android.R.id.settings_critical_notifications;
    public static int devicesChannel = com.zenbefen.android.R.id.settings_devices_channel;
    public static int header = com.zenbefen.android.R.id.settings_header;
    public static int muteNotifications = com.zenbefen.android.R.id.settings_mute_notifications;
    public static int notificationSwitch = com.zenbefen.android.R.id.settings_notification_switch;
    public static int openSystemSettings = com.zenbefen.android.R.id.settings_open_system_settings;
    public static int otherChannel = com.zenbefen.android.R.id.settings_other_channel;
    public static int permissionTitle = com.zenbefen.android.R.id.settings_permission_title;
    public static int requestPermission = com.zenbefen.android.R.id.settings_request_permission;
    public static int screen_on_key = com.zenbefen.android.R.id.settings_screen_on_key;
    public static int security = com.zenbefen.android.R.id.settings_security;
    public static int singleDeviceMode = com.zenbefen.android.R.id.settings_single_device_mode;
    public static int soundHeader = com.zenbefen.android.R.id.settings_sound_header;
    /**
     * Theme ids come in sets sharing a prefix: theme_mode with _app and _material, and theme_style
     * with _dark, _light and _system.
     */
    public static int theme_mode = com.zenbefen.android.R.id.settings_theme_mode;
    public static int theme_mode_app = com.zenbefen.android.R.id.settings_theme_mode_app;
    public static int theme_mode_material = com.zenbefen.android.R.id.settings_theme_mode_material;
    public static int theme_style = com.zenbefen.android.R.id.settings_theme_style;
    public static int theme_style_dark = com.zenbefen.android.R.id.settings_theme_style_dark;
    public static int theme_style_light = com.zenbefen.android.R.id.settings_theme_style_light;
    public static int theme_style_system = com.zenbefen.android.R.id.settings_theme_style_system;
    /**
     * Since none of these is final, a reassignment elsewhere would change the id seen by every
     * later reader of the field.
     */
    public static int userSettings = com.zenbefen.android.R.id.settings_user_settings;
}
