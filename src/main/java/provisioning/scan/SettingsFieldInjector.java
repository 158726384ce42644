/*
 * Stores the given FragmentFactory into a WifiScanFragment's hardwareScanner field as a
 * MembersInjector helper, without any null check.
 */
package provisioning.scan;

import dagger.MembersInjector;

import app.setup.FragmentFactory;

public abstract class SettingsFieldInjector implements MembersInjector {
    public static void setCallback(final WifiScanFragment insWifiScanFragment, final FragmentFactory insFragmentFactory) {
        insWifiScanFragment.hardwareScanner = insFragmentFactory;
    }
}
