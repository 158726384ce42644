/*
 * Returns NavigationFactory's TabFragmentFactory, a new one per call, which opens
 * DeviceInfoTabFragment for a device id and tab index.
 */
package app.di2;

import navigation.TabFragmentFactory;
import dagger.internal.Factory;

public abstract class FragmentProviders implements Factory {
   public static TabFragmentFactory provideFragmentFactory(NavigationFactory navigationFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(navigationFactory.createFragmentProvider());
   }
}
