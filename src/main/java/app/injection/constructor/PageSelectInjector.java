/*
 * Declares the Dagger member-injection entry point for PageSelectActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageSelectActivity;

public interface PageSelectInjector {
  void inject(PageSelectActivity pageSelectActivity);
}
