/*
 * Injection target that SettingsFragmentBase casts its generated component to.
 */
package provisioning.scan;

public interface ControlFragmentInjector {
    void inject(HardwareScanFragment2 hardwareScanFragment);
}
