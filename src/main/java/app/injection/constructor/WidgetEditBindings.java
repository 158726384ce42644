package app.injection.constructor;

import cc.zenbefen.constructor.activity.WidgetEditActivity;

import app.factory.WidgetFragmentFactory;

public abstract class WidgetEditBindings implements Te.a_2 {
  /**
   * Overwrites the activity's field directly, without any null check.
   */
  public static void injectWidgetEditorFactory(WidgetEditActivity instance, WidgetFragmentFactory widgetEditorFactory) {
    instance.widgetEditorFactory = widgetEditorFactory;
  }
}
