/*
 * Component interface that BaseOverviewWidgetProvider casts to when it fills an
 * OverviewWidgetProvider's fields.
 */
package app.widget2;

import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider;

public interface OverviewWidgetInjector {
  void inject(OverviewWidgetProvider provider);
}
