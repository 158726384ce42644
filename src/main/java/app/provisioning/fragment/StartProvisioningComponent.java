/*
 * Declares the injection call StartProvisioningFragmentBase makes for ProvisioningStartFragment.
 */
package app.provisioning.fragment;

public interface StartProvisioningComponent {
    void inject(ProvisioningStartFragment fragment);
}
