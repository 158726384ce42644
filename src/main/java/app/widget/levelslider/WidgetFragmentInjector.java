/*
 * Injection entry point that HiltWidgetFragmentCompat casts its generated component to.
 */
package app.widget.levelslider;

public interface WidgetFragmentInjector {
    void inject(LevelSliderWithSwitchSettings levelSliderWithSwitchSettings);
}
