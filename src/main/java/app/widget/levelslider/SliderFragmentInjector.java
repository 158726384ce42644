/*
 * Injection entry point that HiltWidgetFragment casts its generated component to.
 */
package app.widget.levelslider;

public interface SliderFragmentInjector {
    void inject(LevelSliderWithSwitchFragment fragment);
}
