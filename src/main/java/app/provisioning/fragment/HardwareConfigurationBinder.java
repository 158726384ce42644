/*
 * Writes the given screen model straight into the fragment's screenData field, so that field must
 * be non-private and visible within this package.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.HardwareConfigurationProvisioningScreen;
import dagger.MembersInjector;

public abstract class HardwareConfigurationBinder implements MembersInjector {
    public static void bindScreen(HardwareConfigurationFragment fragment, HardwareConfigurationProvisioningScreen screen) {
        fragment.screenData = screen;
    }
}
