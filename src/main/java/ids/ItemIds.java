package ids;

/**
 * Ids of list items that screens look up by name (click, check and text listeners, subtitles and
 * hints set later). Each field holds the id in the app's R class and is not final.
 */
public abstract class ItemIds {

    // widget settings bases: the colour ramp editor's add-step row
    public static int addColorStep = com.zenbefen.android.R.id.add_color_step;

    // provisioning: the IP settings of a board's connection
    public static int dhcp = com.zenbefen.android.R.id.ip_config_static;
    public static int macAddress = com.zenbefen.android.R.id.ip_config_mac_address;
    public static int ipAddress = com.zenbefen.android.R.id.ip_config_ip_address;
    public static int mask = com.zenbefen.android.R.id.ip_config_mask;
    public static int gateway = com.zenbefen.android.R.id.ip_config_gateway;
    public static int dns = com.zenbefen.android.R.id.ip_config_dns;
    public static int dns2 = com.zenbefen.android.R.id.ip_config_dns2;

    // automations and notifications: device notification settings
    public static int addDevice = com.zenbefen.android.R.id.device_push_add_device;
    public static int devicesHeader = com.zenbefen.android.R.id.device_push_devices_header;
    public static int notifyWhenOffline = com.zenbefen.android.R.id.device_push_notify_when_offline;
}
