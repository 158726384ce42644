/*
 * Writes the screen model straight into the fragment's screen field, which must be non-private and
 * package-visible.
 */
package app.provisioning.fragment;


import cc.zenbefen.provisioning.model.HardwareSelectProvisioningScreen;
import dagger.MembersInjector;

public abstract class HardwareSelectBinder implements MembersInjector {
    public static void bindScreen(HardwareSelectFragment fragment, HardwareSelectProvisioningScreen screen) {
        fragment.screen = screen;
    }
}
