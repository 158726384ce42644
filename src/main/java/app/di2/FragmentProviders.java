package app.di2;

import checks.ClassRegistry;
import factories.MetaFieldSource;
import navigation.TabFragmentFactory;

public abstract class FragmentProviders implements MetaFieldSource {
   /**
    * A new anonymous TabFragmentFactory per call; it keeps no state of its own.
    */
   public static TabFragmentFactory provideFragmentFactory(NavigationFactory navigationFactory) {
      return (TabFragmentFactory) ClassRegistry.checkNotNull(navigationFactory.createFragmentProvider());
   }
}
