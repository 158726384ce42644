/*
 * Writes a BillingFeature into TileTemplateActivity's interceptor field, following the same
 * pattern as the DataStreamSelectActivity helper.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.TileTemplateActivity;

import app.widget.filter.BillingFeature;
import dagger.MembersInjector;

public abstract class TileTemplateBindings implements MembersInjector {
  public static void injectInterceptor(TileTemplateActivity instance, BillingFeature interceptor) {
    instance.interceptor = interceptor;
  }
}
