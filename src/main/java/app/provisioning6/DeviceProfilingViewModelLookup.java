package app.provisioning6;

import dagger.internal.Factory;

public abstract class DeviceProfilingViewModelLookup implements Factory {
    /**
     * Passes the fixed class name through checkNotNullFromProvides before returning it.
     */
    public static String getDeviceProfilingViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DeviceProfilingViewModelClassName.getClassName());
    }
}
