package app.tiles.res;

/**
 * View ids of the device screens: the header actions of the device tile screens and the container
 * of the device list's child screen.
 */
public final class ActionIds {
    public static int device = com.zenbefen.android.R.id.action_device;
    public static int timeline = com.zenbefen.android.R.id.action_timeline;
    public static int deviceMenu = com.zenbefen.android.R.id.action_device_menu;
    public static int addTile = com.zenbefen.android.R.id.action_add_tile;
    public static int search = com.zenbefen.android.R.id.action_search_devices;
    public static int openDevice = com.zenbefen.android.R.id.action_open_device;
    public static int secondaryAction = com.zenbefen.android.R.id.action_secondary;
    public static int container = com.zenbefen.android.R.id.device_list_container;

    private ActionIds() {
    }
}
