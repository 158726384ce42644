package app.di2;

import cc.zenbefen.provisioning.model.StartProvisioningScreen;

public abstract class StartProvisioningScreenProvider implements fg.a_2 {
    /**
     * createStartProvisioningScreen takes no arguments; the result is cast to
     * StartProvisioningScreen.
     */
    public static StartProvisioningScreen getStartProvisioningScreen(ProvisioningModule provisioningModule) {
        return (StartProvisioningScreen) ef.b_2.c(provisioningModule.createStartProvisioningScreen());
    }
}
