/*
 * Injection target that ContextFragmentBase casts its generated component to.
 */
package provisioning.scan;

public interface SettingsFragmentInjector {
    void inject(WifiScanFragment settingsFragment);
}
