package app.di2;

import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;

public abstract class FirmwareFailureScreenProvider implements fg.a_2 {
    /**
     * Takes no context; the screen model comes from createFirmwareUpdateFailureScreen alone.
     */
    public static FirmwareUpdateFailureProvisioningScreen getFirmwareFailureScreen(ProvisioningModule provisioningModule) {
        return (FirmwareUpdateFailureProvisioningScreen) ef.b_2.c(provisioningModule.createFirmwareUpdateFailureScreen());
    }
}
