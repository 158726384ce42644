/*
 * Returns the new BottomTabsSource that NavigationFactory.createNavigator builds per call, passed
 * through Dagger's not-null check.
 */
package app.di2;

import navigation.BottomTabsSource;
import dagger.internal.Factory;

public abstract class NavigatorProviders implements Factory {
   public static BottomTabsSource provideNavigator(NavigationFactory navigationFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(navigationFactory.createNavigator());
   }
}
