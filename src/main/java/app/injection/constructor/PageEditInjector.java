/*
 * Declares the Dagger member-injection entry point for PageEditActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageEditActivity;

public interface PageEditInjector {
  void inject(PageEditActivity pageEditActivity);
}
