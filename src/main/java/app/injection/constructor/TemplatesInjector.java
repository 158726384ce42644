/*
 * Declares the Dagger member-injection entry point for TemplatesActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.TemplatesActivity;

public interface TemplatesInjector {
  void inject(TemplatesActivity templatesActivity);
}
