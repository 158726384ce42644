/*
 * Creates the ConnectorFactory by handing the Android Context to
 * ProvisioningModule.createWifiConnection.
 */
package app.di2;

import android.content.Context;

import app.connector.ConnectorFactory;
import dagger.internal.Factory;

public abstract class ContextServiceProvider implements Factory {
    public static ConnectorFactory getContextService(ProvisioningModule provisioningModule, Context context) {
        // The context is forwarded as given; a null return throws NullPointerException before
        // anything is injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(provisioningModule.createWifiConnection(context));
    }
}
