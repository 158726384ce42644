package provisioning;

import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity;

public interface DeviceProvisioningActivityInjector {
    /**
     * Injection entry point for a DeviceProvisioningActivity instance.
     */
    void inject(DeviceProvisioningActivity activity);
}
