package app.di2;

import cc.zenbefen.model.additional.AppLinksData;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.repository.AccountRepository;

public abstract class AppLinksProvider implements fg.a_2 {
    /**
     * Needs a ServerData, the type ServerDataProvider.getServerData returns, plus an
     * AccountRepository.
     */
    public static AppLinksData getAppLinks(AppModule appModule, AccountRepository accountRepository, ServerData serverData) {
        return (AppLinksData) ef.b_2.c(appModule.provideAppLinks(accountRepository, serverData));
    }
}
