/*
 * Supplies the HardwareSelectProvisioningScreen built by
 * ProvisioningModule.createHardwareSelectScreen.
 */
package app.di2;

import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen;
import dagger.internal.Factory;

public abstract class HardwareSelectScreenProvider implements Factory {
    public static HardwareSelectProvisioningScreen getHardwareSelectScreen(ProvisioningModule provisioningModule) {
        // A null screen throws NullPointerException here instead of being injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createHardwareSelectScreen());
    }
}
