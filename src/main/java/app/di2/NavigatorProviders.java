package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import navigation.BottomTabsSource;

public abstract class NavigatorProviders implements MetaFieldSource {
   /**
    * Each call creates a new anonymous BottomTabsSource through the factory.
    */
   public static BottomTabsSource provideNavigator(NavigationFactory navigationFactory) {
      return (BottomTabsSource) ClassRegistry.checkNotNull(navigationFactory.createNavigator());
   }
}
