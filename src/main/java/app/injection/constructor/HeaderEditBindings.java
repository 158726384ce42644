package app.injection.constructor;

import cc.zenbefen.constructor.activity.HeaderEditActivity;

import app.factory.WidgetFragmentFactory;

public abstract class HeaderEditBindings implements Te.a_2 {
  /**
   * Overwrites the activity's presenter field directly, without any null check.
   */
  public static void injectPresenter(HeaderEditActivity instance, WidgetFragmentFactory presenter) {
    instance.presenter = presenter;
  }
}
