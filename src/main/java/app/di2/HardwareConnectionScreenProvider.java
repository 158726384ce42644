package app.di2;

import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen;

public abstract class HardwareConnectionScreenProvider implements fg.a_2 {
    /**
     * Returns whatever createHardwareConnectionScreen yields, cast to
     * HardwareConnectionProvisioningScreen.
     */
    public static HardwareConnectionProvisioningScreen getHardwareConnectionScreen(ProvisioningModule provisioningModule) {
        return (HardwareConnectionProvisioningScreen) ef.b_2.c(provisioningModule.createHardwareConnectionScreen());
    }
}
