package provisioning;

import cc.zenbefen.provisioning.activity.DeviceClaimingActivity;

public interface DeviceClaimingActivityInjector {
    /**
     * Injection entry point for a DeviceClaimingActivity instance.
     */
    void inject(DeviceClaimingActivity activity);
}
