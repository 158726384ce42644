package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen;

public abstract class HardwareConfigurationBinder implements a_2 {
    /**
     * Assigns the screen model directly to the fragment's screen field.
     */
    public static void bindScreen(HardwareConfigurationFragment fragment, HardwareConfigurationProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
