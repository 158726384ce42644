/*
 * Returns TagFactory.createTagIndex's new MetaFieldFragmentFactory, typed as
 * DeviceMetaFieldFragmentFactory, through Dagger's not-null check.
 */
package app.di2;

import app.device.DeviceMetaFieldFragmentFactory;
import dagger.internal.Factory;

public abstract class TagIndexProviders implements Factory {
   public static DeviceMetaFieldFragmentFactory provideTagIndex(TagFactory tagFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(tagFactory.createTagIndex());
   }
}
