/*
 * Declares the Dagger member-injection entry point for ProductCreateActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.ProductCreateActivity;

public interface ProductCreateInjector {
  void inject(ProductCreateActivity productCreateActivity);
}
