/*
 * Creates the two meta-field fragment factories: createTagStore makes a new DefaultFragmentFactory
 * and createTagIndex a new MetaFieldFragmentFactory, each call a fresh, unshared instance.
 */
package app.di2;

import app.fragment.factory.AppMetaFieldFragmentFactory;
import app.device.DeviceMetaFieldFragmentFactory;
import app.fragment2.DefaultFragmentFactory;
import app.metafield.factory.MetaFieldFragmentFactory;

public final class TagFactory {
   public final AppMetaFieldFragmentFactory createTagStore() {
      return new DefaultFragmentFactory();
   }
   
   public final DeviceMetaFieldFragmentFactory createTagIndex() {
      return new MetaFieldFragmentFactory();
   }
}
