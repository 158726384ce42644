package app.di2;

import app.device.model.DeviceFeatures;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class ListProviders implements MetaFieldSource {
   /**
    * Each call builds a new DeviceFeatures holding only InfoDeviceTab.
    */
   public static DeviceFeatures provideListModel(NavigationFactory navigationFactory) {
      return (DeviceFeatures) ClassRegistry.checkNotNull(navigationFactory.createPageTree());
   }
}
