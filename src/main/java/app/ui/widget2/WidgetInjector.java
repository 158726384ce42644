/*
 * Injection entry point the generated component must implement to fill a LinkButtonWidgetView.
 */
package app.ui.widget2;

public interface WidgetInjector {
    void inject(LinkButtonWidgetView linkButtonSettings);
}
