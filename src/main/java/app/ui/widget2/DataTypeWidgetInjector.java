/*
 * Injection entry point the generated component must implement to fill a LinkButtonSettings.
 */
package app.ui.widget2;

public interface DataTypeWidgetInjector {

    void inject(LinkButtonSettings linkButtonSettings);

}
