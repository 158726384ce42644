package app.di2;

import app.device.state.DeviceProvisioner;
import dagger.internal.Factory;

public abstract class UpdateProvider implements Factory {
    /**
     * The DeviceProvisioner comes from createTimerSource and is cast after checkNotNullFromProvides.
     */
    public static DeviceProvisioner getUpdate(ProvisioningModule provisioningModule) {
        return (DeviceProvisioner) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createTimerSource());
    }
}
