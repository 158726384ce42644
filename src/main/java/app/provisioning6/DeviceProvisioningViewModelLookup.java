package app.provisioning6;

import metafield.MetaFieldSource;
import registry.ClassRegistry;

public abstract class DeviceProvisioningViewModelLookup implements MetaFieldSource {
    /**
     * Passes the fixed class name through ClassRegistry.checkNotNull before returning it.
     */
    public static String getDeviceProvisioningViewModel() {
        return (String) ClassRegistry.checkNotNull(DeviceProvisioningViewModelClassName.getClassName());
    }
}
