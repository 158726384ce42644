package app.di2;

import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen;

public abstract class HardwareSelectScreenProvider implements fg.a_2 {
    /**
     * The screen model comes from createHardwareSelectScreen, which takes no arguments.
     */
    public static HardwareSelectProvisioningScreen getHardwareSelectScreen(ProvisioningModule provisioningModule) {
        return (HardwareSelectProvisioningScreen) ef.b_2.c(provisioningModule.createHardwareSelectScreen());
    }
}
