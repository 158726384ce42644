/*
 * Declares the Dagger member-injection entry point for WidgetListActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.WidgetListActivity;

public interface WidgetListInjector {
  void inject(WidgetListActivity widgetListActivity);
}
