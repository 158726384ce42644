package app.di2;

import com.zenbefen.android.utils.cache.AppCache;

public abstract class AppCacheProvider implements fg.a_2 {
    /**
     * Only the module is needed; the AppCache comes from provideAppCache.
     */
    public static AppCache getAppCache(AppModule appModule) {
        return (AppCache) ef.b_2.c(appModule.provideAppCache());
    }
}
