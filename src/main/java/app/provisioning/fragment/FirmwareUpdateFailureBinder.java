/*
 * Writes the given screen model straight into the fragment's screenData field, so that field must
 * be non-private and reachable from this package.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.FirmwareUpdateFailureProvisioningScreen;
import dagger.MembersInjector;

public abstract class FirmwareUpdateFailureBinder implements MembersInjector {
    public static void bindScreen(FirmwareUpdateFailureFragment fragment, FirmwareUpdateFailureProvisioningScreen screen) {
        fragment.screenData = screen;
    }
}
