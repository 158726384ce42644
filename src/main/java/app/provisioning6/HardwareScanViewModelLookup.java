package app.provisioning6;

import metafield.MetaFieldSource;
import registry.ClassRegistry;

public abstract class HardwareScanViewModelLookup implements MetaFieldSource {
    /**
     * Passes the fixed class name through ClassRegistry.checkNotNull before returning it.
     */
    public static String getHardwareScanViewModel() {
        return (String) ClassRegistry.checkNotNull(HardwareScanViewModelClassName.getClassName());
    }
}
