/*
 * Builds AppLinksData by passing the account repository and server data to
 * AppModule.provideAppLinks.
 */
package app.di2;

import cc.zenbefen.model.additional.AppLinksData;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.repository.AccountRepository;
import dagger.internal.Factory;

public abstract class AppLinksProvider implements Factory {
    public static AppLinksData getAppLinks(AppModule appModule, AccountRepository accountRepository, ServerData serverData) {
        // Both dependencies are forwarded unchanged; a null result throws NullPointerException
        // rather than reaching the injection site.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideAppLinks(accountRepository, serverData));
    }
}
