package app.di2;

import android.content.Context;

import app.remote.ServerApiClient;
import cc.zenbefen.model.additional.ServerData;

public abstract class ProvisioningProvider implements fg.a_2 {
    /**
     * Requires a ServerData, so one must be available before this client is built.
     */
    public static ServerApiClient getProvisioning(AppModule appModule, Context context, ServerData serverData) {
        return (ServerApiClient) ef.b_2.c(appModule.provideNetworkClient(context, serverData));
    }
}
