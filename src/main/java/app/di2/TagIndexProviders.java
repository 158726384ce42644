package app.di2;

import app.device.DeviceMetaFieldFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class TagIndexProviders implements MetaFieldSource {
   /**
    * Each call yields a new MetaFieldFragmentFactory, typed as DeviceMetaFieldFragmentFactory.
    */
   public static DeviceMetaFieldFragmentFactory provideTagIndex(TagFactory tagFactory) {
      return (DeviceMetaFieldFragmentFactory) ClassRegistry.checkNotNull(tagFactory.createTagIndex());
   }
}
