/*
 * Entry point through which a generated component injects a TimeWidgetValueUpdater.
 */
package app.widget.hilt2;

public interface WidgetInjector {
    void inject(TimeWidgetValueUpdater valueUpdater);
}
