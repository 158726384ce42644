package app.di2;

import android.content.Context;

import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.repository.AccountRepository;

public abstract class ServerDataProvider implements fg.a_2 {
    /**
     * Context and repository go to provideServerData in that order; the result is cast to
     * ServerData.
     */
    public static ServerData getServerData(AppModule appModule, Context context, AccountRepository accountRepository) {
        return (ServerData) ef.b_2.c(appModule.provideServerData(context, accountRepository));
    }
}
