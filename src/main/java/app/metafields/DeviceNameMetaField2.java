package app.metafields;

import app.factory.MetaFieldSource;
import app.registry.ClassRegistry;

public abstract class DeviceNameMetaField2 implements MetaFieldSource
{
    /**
     * The registry result is cast to String; any other type throws ClassCastException.
     */
    public static String getViewModelName()
    {
        return (String) ClassRegistry.resolve(DeviceNameViewModelClass.getClassName());
    }
}
