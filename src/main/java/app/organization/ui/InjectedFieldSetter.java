/*
 * Static setters that assign a FragmentFactory and a FragmentWidgetFlow straight into
 * OrganizationFragment fields, which must therefore be visible from this package.
 */
package app.organization.ui;

import app.ui.fragments.FragmentFactory;
import app.widget.filter.FragmentWidgetFlow;
import dagger.MembersInjector;

public abstract class InjectedFieldSetter implements MembersInjector {
  public static void injectFirstDependency(OrganizationFragment instance,
      FragmentFactory fragmentFactory) {
    instance.fragmentFactory = fragmentFactory;
  }

  public static void injectSecondDependency(OrganizationFragment instance,
      FragmentWidgetFlow userListInterceptor) {
    instance.userListInterceptor = userListInterceptor;
  }
}
