package app.di2;

import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen;

public abstract class HardwareConfigScreenProvider implements fg.a_2 {
    /**
     * Needs only the provisioning module; no context reaches createHardwareConfigurationScreen.
     */
    public static HardwareConfigurationProvisioningScreen getHardwareConfigScreen(ProvisioningModule provisioningModule) {
        return (HardwareConfigurationProvisioningScreen) ef.b_2.c(provisioningModule.createHardwareConfigurationScreen());
    }
}
