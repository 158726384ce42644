/*
 * Declares the injection call FirmwareUpdateFailureFragmentBase makes for
 * FirmwareUpdateFailureFragment.
 */
package app.provisioning.fragment;

public interface FirmwareUpdateFailureComponent {
    void inject(FirmwareUpdateFailureFragment fragment);
}
