package app.provisioning6;

import dagger.internal.Factory;

public abstract class HardwareScanViewModelLookup implements Factory {
    /**
     * Passes the fixed class name through checkNotNullFromProvides before returning it.
     */
    public static String getHardwareScanViewModel() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(HardwareScanViewModelClassName.getClassName());
    }
}
