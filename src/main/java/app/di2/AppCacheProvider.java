/*
 * Hands out the AppCache built by AppModule.provideAppCache through one static method.
 */
package app.di2;

import com.zenbefen.android.utils.cache.AppCache;
import dagger.internal.Factory;

public abstract class AppCacheProvider implements Factory {
    public static AppCache getAppCache(AppModule appModule) {
        // A null from provideAppCache throws NullPointerException instead of being injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(appModule.provideAppCache());
    }
}
