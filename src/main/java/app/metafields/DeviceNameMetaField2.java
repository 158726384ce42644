/*
 * Returns the class-name string from DeviceNameViewModelClass, passed through Dagger's check that
 * a provided value is not null.
 */
package app.metafields;

import dagger.internal.Factory;

public abstract class DeviceNameMetaField2 implements Factory
{
    public static String getViewModelName()
    {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(DeviceNameViewModelClass.getClassName());
    }
}
