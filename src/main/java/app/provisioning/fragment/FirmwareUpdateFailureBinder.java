package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;

public abstract class FirmwareUpdateFailureBinder implements a_2 {
    /**
     * Assigns the screen model directly to the fragment's screen field.
     */
    public static void bindScreen(FirmwareUpdateFailureFragment fragment, FirmwareUpdateFailureProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
