package app.provisioning6;

import metafield.MetaFieldSource;
import registry.ClassRegistry;

public abstract class DeviceProfilingViewModelLookup implements MetaFieldSource {
    /**
     * Passes the fixed class name through ClassRegistry.checkNotNull before returning it.
     */
    public static String getDeviceProfilingViewModel() {
        return (String) ClassRegistry.checkNotNull(DeviceProfilingViewModelClassName.getClassName());
    }
}
