/*
 * Assigns a WidgetFragmentFactory to HeaderEditActivity's presenter field, replacing whatever
 * value the field held before.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.HeaderEditActivity;

import app.factory.WidgetFragmentFactory;
import dagger.MembersInjector;

public abstract class HeaderEditBindings implements MembersInjector {
  public static void injectPresenter(HeaderEditActivity instance, WidgetFragmentFactory presenter) {
    instance.presenter = presenter;
  }
}
