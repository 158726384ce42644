/*
 * Assigns a WidgetFragmentFactory to WidgetEditActivity's widgetEditorFactory field, as the static
 * helper Dagger member injection calls once the factory is resolved.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.WidgetEditActivity;

import app.factory.WidgetFragmentFactory;
import dagger.MembersInjector;

public abstract class WidgetEditBindings implements MembersInjector {
  public static void injectWidgetEditorFactory(WidgetEditActivity instance, WidgetFragmentFactory widgetEditorFactory) {
    instance.widgetEditorFactory = widgetEditorFactory;
  }
}
