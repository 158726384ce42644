/*
 * Injection entry point that HiltWidgetBottomSheetFragment casts its generated component to.
 */
package app.ui.widgets;

public interface RgbLightControlFragmentInjector {
    void inject(RgbLightControlFragment rgbLightControlFragment);
}
