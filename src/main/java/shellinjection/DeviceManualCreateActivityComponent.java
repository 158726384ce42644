package shellinjection;

import cc.zenbefen.shell.activity.DeviceManualCreateActivity;

/**
 * Injects the fields of a DeviceManualCreateActivity; the activity component implements it.
 */
public interface DeviceManualCreateActivityComponent {
    void injectDeviceManualCreateActivity(DeviceManualCreateActivity activity);
}
