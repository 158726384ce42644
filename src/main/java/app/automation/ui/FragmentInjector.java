/*
 * Injection entry point that HiltFragment.inject calls with an AutomationConditionFragment2.
 */
package app.automation.ui;

public interface FragmentInjector {
    void inject(AutomationConditionFragment2 fragment);
}
