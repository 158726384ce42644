/*
 * Declares the injection call HardwareSelectFragmentBase makes for HardwareSelectFragment.
 */
package app.provisioning.fragment;

public interface HardwareSelectComponent {
    void inject(HardwareSelectFragment fragment);
}
