package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.StartProvisioningScreen;

public abstract class StartProvisioningBinder implements a_2 {
    /**
     * Assigns the start screen model directly to the fragment's screen field.
     */
    public static void bindScreen(ProvisioningStartFragment fragment, StartProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
