/*
 * Supplies the HardwareConnectionProvisioningScreen built by
 * ProvisioningModule.createHardwareConnectionScreen.
 */
package app.di2;

import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen;
import dagger.internal.Factory;

public abstract class HardwareConnectionScreenProvider implements Factory {
    public static HardwareConnectionProvisioningScreen getHardwareConnectionScreen(ProvisioningModule provisioningModule) {
        // Null is rejected first, then the result is cast, so a different screen type throws
        // ClassCastException.
        return (HardwareConnectionProvisioningScreen) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createHardwareConnectionScreen());
    }
}
