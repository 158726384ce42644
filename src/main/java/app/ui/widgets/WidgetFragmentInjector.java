/*
 * Injection entry point that HiltWidgetFragment casts its generated component to.
 */
package app.ui.widgets;

public interface WidgetFragmentInjector {
    void inject(RgbLightIconSettingsFragment rgbLightSettingsFragment);
}
