/*
 * Declares the Dagger member-injection entry point for HeaderEditActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.HeaderEditActivity;

public interface HeaderEditInjector {
  void inject(HeaderEditActivity headerEditActivity);
}
