/*
 * Returns a new DeviceRepository on each call, since RepositoryFactory constructs one per call,
 * after Dagger's not-null check.
 */
package app.di2;

import cc.zenbefen.model.repository.DeviceRepository;
import dagger.internal.Factory;

public abstract class DeviceRepositoryProviders implements Factory {
   public static DeviceRepository provideDeviceRepository(RepositoryFactory repositoryFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(repositoryFactory.createDeviceRepository());
   }
}
