package app.provisioning6;

import metafield.MetaFieldSource;
import registry.ClassRegistry;

public abstract class DeviceClaimViewModelLookup implements MetaFieldSource {
    /**
     * Passes the fixed class name through ClassRegistry.checkNotNull before returning it.
     */
    public static String getDeviceClaimViewModel() {
        return (String) ClassRegistry.checkNotNull(DeviceClaimViewModelClassName.getClassName());
    }
}
