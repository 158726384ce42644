package app.automation.ui;

public interface PreferenceFragmentInjector {
    /**
     * Called from HiltPreferenceFragment.inject(), at most once per fragment instance.
     */
    void injectPreference(CreateDataStreamRuleFragment fragment);
}
