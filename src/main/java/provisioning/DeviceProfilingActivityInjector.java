package provisioning;

import cc.zenbefen.provisioning.activity.DeviceProfilingActivity;

public interface DeviceProfilingActivityInjector {
    /**
     * Injection entry point for a DeviceProfilingActivity instance.
     */
    void inject(DeviceProfilingActivity activity);
}
