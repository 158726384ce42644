/*
 * Declares the Dagger member-injection entry point for PageCreateActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageCreateActivity;

public interface PageCreateInjector {
  void inject(PageCreateActivity pageCreateActivity);
}
