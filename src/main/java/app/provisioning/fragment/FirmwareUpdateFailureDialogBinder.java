/*
 * Writes the given screen model straight into the dialog fragment's screenData field, so that
 * field must be non-private and visible to this package.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;
import dagger.MembersInjector;

public abstract class FirmwareUpdateFailureDialogBinder implements MembersInjector {
    public static void bindScreen(FirmwareUpdateFailureSimpleFragment fragment, FirmwareUpdateFailureProvisioningScreen screen) {
        fragment.screenData = screen;
    }
}
