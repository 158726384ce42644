package app.di2;

import devicestate.ConnectivityHelper;
import dagger.internal.Factory;

public abstract class ConnectionProvider implements Factory {
    /**
     * createDataSource must yield a ConnectivityHelper, or the cast throws.
     */
    public static ConnectivityHelper getConnection(ProvisioningModule provisioningModule) {
        return (ConnectivityHelper) dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createDataSource());
    }
}
