/*
 * Supplies a BoardExtension produced by ProvisioningModule.createDefaultStatusMapper.
 */
package app.di2;

import app.setup.BoardExtension;
import dagger.internal.Factory;

public abstract class DataProvider implements Factory {
    public static BoardExtension getData(ProvisioningModule provisioningModule) {
        // Null is rejected first, then the value is cast; any other type throws
        // ClassCastException.
        return (BoardExtension) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createDefaultStatusMapper());
    }
}
