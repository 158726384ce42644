package app.automation.list;

/**
 * The generated component implements this; BaseStartFragment casts to it before injecting.
 */
public interface AutomationListFragment2Injector {
    void injectAutomationListFragment2(AutomationListFragment2 fragment);
}
