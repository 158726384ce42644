/*
 * Returns TagFactory.createTagStore's new DefaultFragmentFactory, typed as
 * AppMetaFieldFragmentFactory, after Dagger's not-null check.
 */
package app.di2;

import app.fragment.factory.AppMetaFieldFragmentFactory;
import dagger.internal.Factory;

public abstract class TagProviders implements Factory {
   public static AppMetaFieldFragmentFactory provideTagStore(TagFactory tagFactory) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(tagFactory.createTagStore());
   }
}
