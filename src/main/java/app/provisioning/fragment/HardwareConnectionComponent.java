/*
 * Declares the injection call HardwareConnectionFragmentBase makes for HardwareConnectionFragment.
 */
package app.provisioning.fragment;

public interface HardwareConnectionComponent {
    void inject(HardwareConnectionFragment fragment);
}
