/*
 * Supplies the FirmwareUpdateFailureProvisioningScreen built by
 * ProvisioningModule.createFirmwareUpdateFailureScreen.
 */
package app.di2;

import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;
import dagger.internal.Factory;

public abstract class FirmwareFailureScreenProvider implements Factory {
    public static FirmwareUpdateFailureProvisioningScreen getFirmwareFailureScreen(ProvisioningModule provisioningModule) {
        // A null screen throws NullPointerException here rather than later inside the provisioning
        // flow.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createFirmwareUpdateFailureScreen());
    }
}
