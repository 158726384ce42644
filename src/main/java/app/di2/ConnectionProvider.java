package app.di2;

import app.device.state.DeviceActivator;
import dagger.internal.Factory;

public abstract class ConnectionProvider implements Factory {
    /**
     * createDataSource must yield a DeviceActivator, or the cast throws.
     */
    public static DeviceActivator getConnection(ProvisioningModule provisioningModule) {
        return (DeviceActivator) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createDataSource());
    }
}
