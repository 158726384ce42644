/*
 * Static setter storing a DeviceMetaFieldFragmentFactory in a DeviceMetaFieldHostFragment's
 * package-visible field; repeated calls overwrite it.
 */
package app.deviceinfo;

import dagger.MembersInjector;

import app.device.DeviceMetaFieldFragmentFactory;

public abstract class ServiceInjection implements MembersInjector {
    
    public static void injectTracker(DeviceMetaFieldHostFragment instance, DeviceMetaFieldFragmentFactory metaFieldFragmentFactory) {
        instance.metaFieldFragmentFactory = metaFieldFragmentFactory;
    }
}
