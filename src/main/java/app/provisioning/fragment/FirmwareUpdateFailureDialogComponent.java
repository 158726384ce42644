/*
 * Declares the injection call FirmwareUpdateFailureDialogBase makes for
 * FirmwareUpdateFailureSimpleFragment.
 */
package app.provisioning.fragment;

public interface FirmwareUpdateFailureDialogComponent {
    void inject(FirmwareUpdateFailureSimpleFragment fragment);
}
