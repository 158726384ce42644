package app.di2;

import app.device.model.DeviceFeatures;
import dagger.internal.Factory;

public abstract class ListProviders implements Factory {
   /**
    * Each call builds a new DeviceFeatures holding the info and timeline tabs.
    */
   public static DeviceFeatures provideListModel(NavigationFactory navigationFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(navigationFactory.createPageTree());
   }
}
