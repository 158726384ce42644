/*
 * Holds two static helpers that write into TemplatesActivity fields. One sets
 * groupTemplateFactory, and the other sets interceptor from a TemplateLimitFeature. Each helper is
 * a plain assignment, so the order in which they are called does not change the result.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.TemplatesActivity;

import app.factory.GroupTemplateFactory;
import app.widget.filter.TemplateLimitFeature;
import dagger.MembersInjector;

public abstract class TemplatesBindings implements MembersInjector {
  public static void injectGroupTemplateFactory(TemplatesActivity instance, GroupTemplateFactory groupTemplateFactory) {
    instance.groupTemplateFactory = groupTemplateFactory;
  }

  public static void injectInterceptor(TemplatesActivity instance, TemplateLimitFeature interceptor) {
    instance.interceptor = interceptor;
  }
}
