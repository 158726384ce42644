package app.injection.constructor;

import cc.zenbefen.constructor.activity.TemplatesActivity;

import app.factory.GroupTemplateFactory;
import app.widget.filter.TemplateLimitFeature;

public abstract class TemplatesBindings implements Te.a_2 {
  /**
   * Each helper sets one TemplatesActivity field directly. Neither checks for null, and both
   * overwrite any earlier value.
   */
  public static void injectGroupTemplateFactory(TemplatesActivity instance, GroupTemplateFactory groupTemplateFactory) {
    instance.groupTemplateFactory = groupTemplateFactory;
  }

  public static void injectInterceptor(TemplatesActivity instance, TemplateLimitFeature interceptor) {
    instance.interceptor = interceptor;
  }
}
