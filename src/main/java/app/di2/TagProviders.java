package app.di2;

import app.fragment.factory.AppMetaFieldFragmentFactory;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class TagProviders implements MetaFieldSource {
   /**
    * Gets a new DefaultFragmentFactory on each call, typed as AppMetaFieldFragmentFactory.
    */
   public static AppMetaFieldFragmentFactory provideTagStore(TagFactory tagFactory) {
      return (AppMetaFieldFragmentFactory) ClassRegistry.checkNotNull(tagFactory.createTagStore());
   }
}
