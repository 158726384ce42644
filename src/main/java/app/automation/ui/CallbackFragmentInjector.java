/*
 * Injection entry point that HiltFragmentWithCallback.inject calls with a
 * ConditionDeviceListFragment.
 */
package app.automation.ui;

public interface CallbackFragmentInjector {
    void injectCallback(ConditionDeviceListFragment fragment);
}
