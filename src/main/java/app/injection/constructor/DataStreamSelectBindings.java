/*
 * Writes a BillingFeature into DataStreamSelectActivity's interceptor field as a static Dagger
 * member-injection helper, using plain assignment.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.DataStreamSelectActivity;

import app.widget.filter.BillingFeature;
import dagger.MembersInjector;

public abstract class DataStreamSelectBindings implements MembersInjector {
  public static void injectInterceptor(DataStreamSelectActivity instance, BillingFeature interceptor) {
    instance.interceptor = interceptor;
  }
}
