/*
 * Declares the Dagger member-injection entry point for WidgetEditActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.WidgetEditActivity;

public interface WidgetEditInjector {
  void inject(WidgetEditActivity widgetEditActivity);
}
