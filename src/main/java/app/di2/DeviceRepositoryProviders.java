package app.di2;

import cc.zenbefen.model.repository.DeviceRepository;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class DeviceRepositoryProviders implements MetaFieldSource {
   /**
    * Returns a distinct DeviceRepository each call; RepositoryFactory keeps no instance.
    */
   public static DeviceRepository provideDeviceRepository(RepositoryFactory repositoryFactory) {
      return (DeviceRepository) ClassRegistry.checkNotNull(repositoryFactory.createDeviceRepository());
   }
}
