package app.provisioning6;

import dagger.internal.Factory;

public abstract class DeviceProvisioningViewModelLookup implements Factory {
    /**
     * Passes the fixed class name through checkNotNullFromProvides before returning it.
     */
    public static String getDeviceProvisioningViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DeviceProvisioningViewModelClassName.getClassName());
    }
}
