package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen;

public abstract class HardwareConnectionBinder implements a_2 {
    /**
     * Assigns the screen model directly to the fragment's screen field.
     */
    public static void bindScreen(HardwareConnectionFragment fragment, HardwareConnectionProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
