/*
 * Declares the Dagger member-injection entry point for GroupTemplateActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.GroupTemplateActivity;

public interface GroupTemplateInjector {
  void inject(GroupTemplateActivity groupTemplateActivity);
}
