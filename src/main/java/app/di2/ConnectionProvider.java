package app.di2;

import devicestate.ConnectivityHelper;

public abstract class ConnectionProvider implements fg.a_2 {
    /**
     * createDataSource must yield a ConnectivityHelper, or the cast throws.
     */
    public static ConnectivityHelper getConnection(ProvisioningModule provisioningModule) {
        return (ConnectivityHelper) ef.b_2.c(provisioningModule.createDataSource());
    }
}
