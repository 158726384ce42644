/*
 * Writes the screen model straight into the fragment's screenData field, so that field must be
 * non-private and package-visible.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.HardwareConnectionProvisioningScreen;
import dagger.MembersInjector;

public abstract class HardwareConnectionBinder implements MembersInjector {
    public static void bindScreen(HardwareConnectionFragment fragment, HardwareConnectionProvisioningScreen screen) {
        fragment.screenData = screen;
    }
}
