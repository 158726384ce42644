/*
 * The generated component is cast to this in HiltWidget to inject a MapLocationWidget.
 */
package app.map2;

public interface WidgetInjector {
    void injectWidget(MapLocationWidget mapLocationWidget);
}
