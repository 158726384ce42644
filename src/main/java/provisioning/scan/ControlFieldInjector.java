/*
 * Stores the given FragmentFactory into a HardwareScanFragment2's hardwareScanner field, as a
 * MembersInjector helper; a null factory is stored as is.
 */
package provisioning.scan;

import dagger.MembersInjector;

import app.setup.FragmentFactory;

public abstract class ControlFieldInjector implements MembersInjector {
    public static void setCallback(final HardwareScanFragment2 insHardwareScanFragment2, final FragmentFactory insFragmentFactory) {
        insHardwareScanFragment2.hardwareScanner = insFragmentFactory;
    }
}
