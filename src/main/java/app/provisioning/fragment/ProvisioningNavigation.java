/*
 * Declares three argument-free void callbacks that an implementing host must supply.
 */
package app.provisioning.fragment;

public interface ProvisioningNavigation {

    void onContinue();

    void onBack();

    void onCancel2();
}
