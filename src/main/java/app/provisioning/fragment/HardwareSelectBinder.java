package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen;

public abstract class HardwareSelectBinder implements a_2 {
    /**
     * Assigns the screen model directly to the fragment's screen field.
     */
    public static void bindScreen(HardwareSelectFragment fragment, HardwareSelectProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
