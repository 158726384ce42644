/*
 * Injection entry point that HiltWidgetListFragment casts its generated component to.
 */
package app.ui.widgets;

public interface WidgetListFragmentInjector {
    void inject(RgbLightSettingsFragment settingsFragment);
}
