package app.provisioning.fragment;

import Te.a_2;

import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;

public abstract class FirmwareUpdateFailureDialogBinder implements a_2 {
    /**
     * Assigns the screen model directly to the simple fragment's screen field.
     */
    public static void bindScreen(FirmwareUpdateFailureSimpleFragment fragment, FirmwareUpdateFailureProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
