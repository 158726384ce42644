package shellinjection;

import cc.zenbefen.shell.activity.DeviceQuickStartActivity;

/**
 * Injects the fields of a DeviceQuickStartActivity; the activity component implements it.
 */
public interface DeviceQuickStartActivityComponent {
    void injectDeviceQuickStartActivity(DeviceQuickStartActivity activity);
}
