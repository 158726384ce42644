/*
 * Declares the Dagger member-injection entry point for PageListActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.PageListActivity;

public interface PageListInjector {
  void inject(PageListActivity pageListActivity);
}
