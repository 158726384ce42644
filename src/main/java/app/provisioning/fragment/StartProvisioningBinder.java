/*
 * Writes the screen model straight into the fragment's provisioningData field, which must be
 * non-private and package-visible.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.StartProvisioningScreen;
import dagger.MembersInjector;

public abstract class StartProvisioningBinder implements MembersInjector {
    public static void bindScreen(ProvisioningStartFragment fragment, StartProvisioningScreen screen) {
        fragment.provisioningData = screen;
    }
}
