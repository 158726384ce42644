/*
 * Builds ServerData from the Android Context and the AccountRepository through
 * AppModule.provideServerData.
 */
package app.di2;

import android.content.Context;

import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class ServerDataProvider implements Factory {
    public static ServerData getServerData(AppModule appModule, Context context, AccountRepository accountRepository) {
        // Null throws NullPointerException before the cast; ProvisioningProvider and
        // AppLinksProvider both take the ServerData type returned here.
        return (ServerData) dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideServerData(context, accountRepository));
    }
}
