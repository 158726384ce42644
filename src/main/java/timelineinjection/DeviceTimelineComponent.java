package timelineinjection;

import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity;

/**
 * Injects the fields of a DeviceTimelineActivity; the activity component implements it.
 */
public interface DeviceTimelineComponent {
    void injectDeviceTimelineActivity(DeviceTimelineActivity activity);
}
