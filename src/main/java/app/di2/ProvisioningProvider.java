/*
 * Builds the ServerApiClient from the Android Context and ServerData through
 * AppModule.provideNetworkClient.
 */
package app.di2;

import android.content.Context;

import app.remote.ServerApiClient;
import cc.zenbefen.model.additional.ServerData;
import dagger.internal.Factory;

public abstract class ProvisioningProvider implements Factory {
    public static ServerApiClient getProvisioning(AppModule appModule, Context context, ServerData serverData) {
        // Both arguments are forwarded unchanged; ServerData is the type ServerDataProvider
        // supplies, and a null client throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideNetworkClient(context, serverData));
    }
}
