package app.provisioning6;

import dagger.internal.Factory;

public abstract class DeviceClaimViewModelLookup implements Factory {
    /**
     * Passes the fixed class name through checkNotNullFromProvides before returning it.
     */
    public static String getDeviceClaimViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DeviceClaimViewModelClassName.getClassName());
    }
}
