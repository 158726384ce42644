/*
 * Supplies the HardwareConfigurationProvisioningScreen built by
 * ProvisioningModule.createHardwareConfigurationScreen.
 */
package app.di2;

import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen;
import dagger.internal.Factory;

public abstract class HardwareConfigScreenProvider implements Factory {
    public static HardwareConfigurationProvisioningScreen getHardwareConfigScreen(ProvisioningModule provisioningModule) {
        // A null screen throws NullPointerException here rather than later inside the provisioning
        // flow.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createHardwareConfigurationScreen());
    }
}
