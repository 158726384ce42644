/*
 * Declares the injection call HardwareConfigurationFragmentBase makes for
 * HardwareConfigurationFragment.
 */
package app.provisioning.fragment;

public interface HardwareConfigurationComponent {
    void inject(HardwareConfigurationFragment fragment);
}
