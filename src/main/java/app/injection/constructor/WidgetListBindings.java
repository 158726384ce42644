/*
 * Writes resolved objects into three WidgetListActivity fields through static helpers that use
 * plain assignment. The method names do not match the field names: the CachedModelFactory goes
 * into firstTimeExperienceHost, the WidgetFragmentFactory into widgetEditorFactory, and the
 * WidgetAddCallbacks into widgetMenuInterceptor.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.WidgetListActivity;

import app.factory.WidgetFragmentFactory;
import app.widget.filter.WidgetAddCallbacks;

import onboarding.CachedModelFactory;
import dagger.MembersInjector;

public abstract class WidgetListBindings implements MembersInjector {
  public static void injectCachedModelFactory(WidgetListActivity instance, CachedModelFactory cachedModelFactory) {
    instance.firstTimeExperienceHost = cachedModelFactory;
  }

  public static void injectWidgetFragmentFactory(WidgetListActivity instance, WidgetFragmentFactory widgetFragmentFactory) {
    instance.widgetEditorFactory = widgetFragmentFactory;
  }

  public static void injectWidgetAddCallbacks(WidgetListActivity instance, WidgetAddCallbacks widgetAddCallbacks) {
    instance.widgetMenuInterceptor = widgetAddCallbacks;
  }
}
