/*
 * Contract the component implements to inject an AliasWidgetPreparer's dependencies.
 */
package app.widget.alias;

public interface WidgetInjector {
    void inject(AliasWidgetPreparer widgetsFactory);
}
